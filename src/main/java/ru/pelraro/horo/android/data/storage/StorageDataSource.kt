/*
 * Implements the app's local data source by combining database DAOs, raw assets, shared
 * preferences, string resources and device information, and it also passes the RawSource and
 * PreferenceSource members straight through to the injected objects. Nearly every public method
 * wraps its work in try/catch and returns an Either, turning any exception into
 * Left(ApplicationException) and many empty query results into
 * Left(StorageFailure.AbsentInStorage). getZodiacs rebuilds the twelve signs from resources on
 * each call, and most readers use that list to map stored users or to index a sign by id minus
 * one. getPreferedLanguage decides which language names and texts use. getSettings resolves the
 * owner and caches the owner's zodiac, so getCachedZodiacOrDefault returns the default sign until
 * getSettings has run.
 */
package ru.pelraro.horo.android.data.storage

import android.text.SpannedString
import java.util.TimeZone
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.data.PlatformSource
import ru.pelraro.horo.android.data.ResourceProvider
import ru.pelraro.horo.android.data.getZodiacForUser
import ru.pelraro.horo.android.data.getZodiacForUserBday
import ru.pelraro.horo.android.data.storage.db.AppDatabase
import ru.pelraro.horo.android.data.storage.db.LanguageEntity
import ru.pelraro.horo.android.data.storage.db.TokenEntity
import ru.pelraro.horo.android.data.storage.mapper.PredictionEntitiesToPredictionTtyMapper
import ru.pelraro.horo.android.data.storage.mapper.PredictionTtyToEntitiesMapper
import ru.pelraro.horo.android.data.storage.mapper.UserEntityToUserMapper
import ru.pelraro.horo.android.data.storage.mapper.UserToUserEntityMapper
import ru.pelraro.horo.android.data.storage.prefs.PreferenceSource
import ru.pelraro.horo.android.data.storage.raw.RawSource
import ru.pelraro.horo.android.data.storage.raw.ZodiacDataRow
import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Either.Left
import ru.pelraro.horo.android.domain.Either.Right
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.Failure.ApplicationException
import ru.pelraro.horo.android.domain.StorageFailure
import ru.pelraro.horo.android.domain.map
import ru.pelraro.horo.android.domain.model.Language
import ru.pelraro.horo.android.domain.model.LanguageList
import ru.pelraro.horo.android.domain.model.LongPrognoz.LongPrognozList
import ru.pelraro.horo.android.domain.model.PeriodType
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.model.Token
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory

/**
 * Datasource for all storage: database, asset, shared preferences.
 *
 * Responsible for device storage:
 *   - get/put friends, predictions, settings...
 *   - errors handling
 *   - mapping data through mappers
 */
class StorageDataSource(private val database: AppDatabase
                       , private val assets: RawSource
                       , private val preference: PreferenceSource
                       , private val resource: ResourceProvider
                       , private val device: PlatformSource
                       , private val hardcodedLanguage: List<Language>):
        RawSource by assets,
        PreferenceSource by preference,
        LocalDataSource {

    /**
     * Written only by getSettings, which sets it to the owner's zodiac or to null, and read only
     * by getCachedZodiacOrDefault.
     */
    private var runtimeCachedUserZodiac: Zodiac? = null

    /**
     * Returns the hardcoded language whose code matches, or otherwise the first hardcoded entry,
     * so hardcodedLanguage must not be empty.
     */
    private fun fallbackLanguage(language: Language) =
            hardcodedLanguage.firstOrNull { it.code == language.code } ?: hardcodedLanguage[0]

    /**
     * Builds a resource key from 1-based sign ids in 1..12, with the male partner's sign always
     * first. For example, isUserMale=false with user sign 1 and target sign 5 gives "leo_aries",
     * and isUserMale=true with the same ids gives "aries_leo". Ids outside 1..12 throw, and every
     * caller's catch turns that into a Left.
     */
    private fun generateCompatStringUrl(isUserMale: Boolean, userSignId: Int, targetSignId: Int): String {
        val signNameArray = arrayOf("aries", "taurus", "gemini", "cancer", "leo", "virgo", "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces")
        return if (isUserMale) signNameArray[userSignId - 1] + "_" + signNameArray[targetSignId - 1]
        else signNameArray[targetSignId - 1] + "_" + signNameArray[userSignId - 1]
    }

    /**
     * Uses the stored preference code, or the device language code when the preference is empty,
     * but only if the database language list contains that code. Otherwise it falls back to the
     * hardcoded entry that matches the device language, or to the first hardcoded entry. That
     * fallback also applies when a stored preference is missing from the database list.
     */
    private fun getPreferedLanguage(): Language {
        val pref = preference.language
        // A stored language row with a null code throws here, so callers such as getZodiacs end up
        // returning Left(ApplicationException).
        val list = database.predictionDao().getLanguages().map { Language(it.code!!, it.name) }
        val systemLang = Language(device.deviceInformation.language
                ,device.deviceInformation.country)
        val prefLang = if (pref.isNotEmpty()) pref else systemLang.code
        val preferedLang = if (list.isNotEmpty()) {
            list.firstOrNull { it.code == prefLang }
        } else null
        // Saves the result only when no preference was stored yet, so the first match becomes
        // sticky. A result that came from the hardcoded fallback is never saved.
        if (pref.isBlank() && preferedLang != null) {
            preference.language = preferedLang.code
        }
        return preferedLang ?: fallbackLanguage(systemLang)
    }

    /**
     * The user is mapped to its entity, and the DAO call deletes that user together with the
     * user's friends. Right(true) only means the call returned without throwing.
     */
    override fun deleteUser(user: User): Either<Failure, Boolean> {
        return try {
            database.friendsDao()
                    .deleteUserAndFriends(
                            UserToUserEntityMapper()
                                    .apply(user))
            Right(true)
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * The default sign_id 10 and its localized name are built fresh on each call and are not
     * stored in runtimeCachedUserZodiac, so a later getSettings can still set the cache.
     */
    override fun getCachedZodiacOrDefault(): Zodiac {
        var cachedZodiac = runtimeCachedUserZodiac
        if (cachedZodiac ==null) {
            cachedZodiac = Zodiac()
            cachedZodiac.let {
                it.sign_id = 10
                it.localizedName = resource.getString(R.string.sign_10)
            }
        }
        return cachedZodiac
    }

    override fun getCompatPercent(isUserMale: Boolean, userSignId: Int, targetSignId: Int): Either<Failure, String> {
        return try {
            val sourceStringUrl = generateCompatStringUrl(isUserMale, userSignId, targetSignId)
            // Looks up a string by the name "<key>_percent", for example "aries_leo_percent". An
            // empty result is reported as "50".
            val textResourceId = resource.getString(sourceStringUrl + "_percent")
            Right(if (textResourceId.isEmpty()) "50" else textResourceId)
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }


    /**
     * Resolves the resource id for "gay_<key>" when isHomosexual is true, or for "<key>"
     * otherwise. The text is read only in Russian or English, and the first returned element is
     * used.
     */
    override fun getCompatText(
            isUserMale: Boolean, userSignId: Int, targetSignId: Int, isHomosexual: Boolean
    ): Either<Failure, CharSequence> {
        return try {
            val sourceStringUrl = generateCompatStringUrl(isUserMale, userSignId, targetSignId)
            val textResourceId = resource.getResourceId((if (isHomosexual) "gay_" else "") + sourceStringUrl)
            val targetLanguage = getPreferedLanguage()
            /* Any language other than ru falls back to en */
            val localeCode = if (targetLanguage.code == "ru") targetLanguage.code else "en"
            val charSequences = resource.getAnotherLocaleTexts(localeCode, false, textResourceId)
            Right(charSequences[0])
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * Builds share text of the form "<userSign>(<sex>)-<targetSign>(<sex>)", a newline, the
     * localized compat label, two spaces, the percent and "%". The span lines and the share footer
     * follow, and the result is paired with the store URL. Labels use the raw stored preference
     * code, not getPreferedLanguage. If getZodiacs returns a Left, either yields Unit, the List
     * cast throws, and the catch returns Left(ApplicationException).
     */
    override fun getCompatibilityShare(userSignId: Int, targetSignId: Int, isUserMale: Boolean, isHomoSexual: Boolean): Either<Failure, Pair<String, String>> {
        return try {
            val compatPercent = getCompatPercent(isUserMale, userSignId, targetSignId)
                    .either({}, { it })
            val compatText = getCompatText(isUserMale, userSignId, targetSignId, isHomoSexual)
                    .either({}, { it })
            val zodiacs = getZodiacs().either({}, { it }) as List<Zodiac>
            val preferedLanguage = preference.language
            val builder = StringBuffer()
            // Signs are indexed by id minus one, which relies on getZodiacs returning them in
            // order 1..12.
            builder.append(zodiacs[userSignId - 1].localizedName)
            builder.append("(${resource.getAnotherLocaleText(preferedLanguage, if (isUserMale) R.string.male_short else R.string.female_short)})")
            builder.append("-")
            builder.append(zodiacs[targetSignId - 1].localizedName)
            // The partner is of the user's sex in a same-sex pair and of the other sex otherwise.
            builder.append("(${resource.getAnotherLocaleText(preferedLanguage, if (isUserMale == isHomoSexual) R.string.male_short else R.string.female_short)})")
            builder.append("\n")
            builder.append(resource.getAnotherLocaleText(preferedLanguage, R.string.compat))
                    .append("  ").append(compatPercent).append("%\n")

            // Only the text covered by a span is copied, one line per span. Text outside spans and
            // a plain non-Spanned result add nothing here.
            if (compatText is SpannedString) {
                for (span in compatText.getSpans(0, compatText.length, Any::class.java)) {
                    builder.append(compatText.subSequence(compatText.getSpanStart(span), compatText.getSpanEnd(span)).toString())
                    builder.append('\n')
                }
            }
            builder.append('\n')
                    .append(resource.getAnotherLocaleText(preferedLanguage, R.string.compat_share_text))
                    .append('\n')
            Right(Pair(builder.toString(),
                    resource.getString(R.string.googleplay_app_url)))
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * Pairs the sign's characteristic description with a URL made of the mailru base string and
     * the sign's English name in lower case. The English name comes from getZodiacs, not from the
     * preferred-language name.
     */
    override fun getDescriptionShare(zodiacId: Int): Either<Failure, Pair<String, String>> {
        return try {
            val zodiacs = getZodiacs().either({}, { it }) as List<Zodiac>
            getSignCharacteristicsById(zodiacId).map {
                Right(Pair(
                        it.characteristic.description
                        ,resource.getString(R.string.mailru_zodiac_url)+zodiacs[zodiacId - 1].name.lowercase())
                )
            }
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * An empty friends table gives AbsentInStorage rather than Right(emptyList), unlike the
     * filtered getFriends overload. The zodiac list is loaded before the emptiness check.
     */
    override fun getFriends(): Either<Failure, List<User>> {
        return try {
            val friends = database.friendsDao().getFriends()
            val listZodiacs = getZodiacs().either({}, { it }) as List<Zodiac>
            if (friends.isEmpty())
                Left(StorageFailure.AbsentInStorage())
            else
                Right(friends.map { UserEntityToUserMapper().apply(it, listZodiacs) })
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * Each row becomes a Language of code and name. A row with a null code throws, and the catch
     * turns that into a Left.
     */
    override fun getLanguages(): Either<Failure, LanguageList> {
        return try {
            val languageEntities = database.predictionDao().getLanguages()
            if (languageEntities.isEmpty()) {
                Left(StorageFailure.AbsentInStorage())
            } else {
                val readableLanguages: MutableList<Language> = ArrayList()
                languageEntities.forEach {
                    readableLanguages.add(Language(it.code!!, it.name))
                }

                val languages = LanguageList(readableLanguages)
                Right(languages)
            }
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * Maps periodType to a localized label: 0 yesterday, 1 today, 2 tomorrow, 3 week, 4 month, and
     * 5 or 6 year. Any other value gets the today label. The share_text string is used as a format
     * with the sign's localized name and this label, and the prognoz text is appended after it.
     */
    override fun getPredictionShare(signId: Int, periodType: Int): Either<Failure, Pair<String, String>> {
        return try {
            val preferedLanguage = preference.language
            val zodiacs = getZodiacs().either({}, { it }) as List<Zodiac>
            val yourSignWillBe = resource.getAnotherLocaleText(preference.language, R.string.share_text)
            var periodText: CharSequence? = null
            periodType.also { periodText =  when (it) {
                    0    -> resource.getAnotherLocaleText(preferedLanguage, R.string.d_yestrday)
                    1    -> resource.getAnotherLocaleText(preferedLanguage, R.string.d_today)
                    2    -> resource.getAnotherLocaleText(preferedLanguage, R.string.d_tomorrow)
                    3    -> resource.getAnotherLocaleText(preferedLanguage, R.string.d_week)
                    4    -> resource.getAnotherLocaleText(preferedLanguage, R.string.d_month)
                    5,6  -> resource.getAnotherLocaleText(preferedLanguage, R.string.d_year)
                    else -> resource.getAnotherLocaleText(preferedLanguage, R.string.d_today)
                } }
            getPredictions(signId).map { pred ->
                val mLongPrognoz = pred.getPrognozByType(PeriodType.valueOf(periodType).type)
                val message = String.format(yourSignWillBe.toString(), zodiacs[signId - 1].localizedName, periodText)
                val share = message + mLongPrognoz.text
                // The second element of the pair is the prognoz's own URL.
                Right(Pair(share, mLongPrognoz.url))
            }
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    override fun getPredictions(signId: Int): Either<Failure, LongPrognozList> {
        return try {
            // Entities are read per sign. An empty result gives AbsentInStorage, and a non-empty
            // one is converted in a single mapper call.
            val predictionEntities = database.predictionDao().getPredictionTtyBySign(signId)
            if (predictionEntities.isEmpty()) {
                Left(StorageFailure.AbsentInStorage())
            } else {
                val prognozList = PredictionEntitiesToPredictionTtyMapper().apply(predictionEntities)
                Right(prognozList)
            }
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * Resolves the owner user. The owner is the first stored user whose authType string equals
     * Type.NON. If users exist but none of them is NON, the first user is turned into a
     * social-based user and inserted first. The owner's zodiac is then fixed, the cache is
     * updated, and Settings is assembled from preferences, the default time zone and
     * getPreferedLanguage.
     */
    override fun getSettings(): Either<Failure, Settings> {
        return try {
            val users = database.friendsDao().getUsers()
            var otherUsers = if (users.isNotEmpty()) {
                /* Only users of auth type NON */
                users.filter { it.authType == AuthorizerFactory.Type.NON.toString() }
            } else emptyList()
            val listZodiacs = getZodiacs().either({}, { it }) as List<Zodiac>
            if (users.isNotEmpty() && otherUsers.isEmpty()) {
                var userSource = UserEntityToUserMapper().apply(users[0], listZodiacs)
                // The owner's zodiac is computed from the first stored user together with the
                // zodiac list and the asset date rows.
                val zodiacForUserSim = getZodiacForUser(
                        userSource, listZodiacs, getZodiacDates().either({}, { it }) as List<ZodiacDataRow>
                )
                userSource = User.createSocialBasedUser(userSource, zodiacForUserSim)
                database.friendsDao().insertUser(UserToUserEntityMapper().apply(userSource))
                // The table is read again after the insert, and the NON filter only finds the new
                // row if it has auth type NON. Otherwise otherUsers stays empty and owner is null.
                val usersEntity = database.friendsDao().getUsers()
                /* Only users of auth type NON */
                otherUsers  = usersEntity.filter { it.authType == AuthorizerFactory.Type.NON.toString() }
            }

            var owner = if (otherUsers.isNotEmpty())
                UserEntityToUserMapper().apply(otherUsers[0], listZodiacs)
            else null
            if (owner!=null) {
                // A forced sign id in 1..12 wins: for example, pForceZodiacSignId 3 selects
                // listZodiacs[2]. A null, 0 or 13 instead matches pZodiacName against the English
                // names, and an empty or unknown name falls back to the first sign.
                owner.apply {zodiac =
                    if ((owner.pForceZodiacSignId ?: 0) in 1..12) {
                        listZodiacs[owner.pForceZodiacSignId -1]
                    } else {
                        if (owner.pZodiacName?.isNotEmpty()==true)
                                listZodiacs.firstOrNull { it.name == owner.pZodiacName } ?:
                                listZodiacs[0]
                            else listZodiacs[0]
                    }
                }
            }

            // Overwritten on every successful pass, including with null when there is no owner,
            // which sends getCachedZodiacOrDefault back to its default.
            runtimeCachedUserZodiac = owner?.zodiac
            Right(Settings(
                    TimeZone.getDefault(),
                    owner, preference.pushTime, preference.enablePush, preference.hostRc
                    , preference.simpleBackground, getPreferedLanguage(), preference.gender
                    , preference.pushRegistrationId, preference.pushRegistrationVer, preference.itemsIndicator
            ))
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * Converts each stored authType string back to the enum by comparing it with each type's
     * toString. Any unknown string becomes NON.
     */
    override fun getTokens(): Either<Failure, List<Token>> {
        return try {
            val tokens = database.friendsDao().getTokens()
            if (tokens.isEmpty()) {
                Left(StorageFailure.AbsentInStorage())
            } else Right(
                    tokens.map {
                        Token(it.userId, when (it.authType) {
                            AuthorizerFactory.Type.VK.toString() -> AuthorizerFactory.Type.VK
                            AuthorizerFactory.Type.OK.toString() -> AuthorizerFactory.Type.OK
                            AuthorizerFactory.Type.MY.toString() -> AuthorizerFactory.Type.MY
                            AuthorizerFactory.Type.FB.toString() -> AuthorizerFactory.Type.FB
                            else -> AuthorizerFactory.Type.NON
                        }, it.accessToken, it.refreshToken)
                    }
            )
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * Zero rows give AbsentInStorage, more than one row gives a Left wrapping
     * IllegalStateException, and exactly one row is mapped to a User.
     */
    override fun getUser(userId: String): Either<Failure, User> {
        return try {
            val userEntityList = database.friendsDao().getUser(userId)
            val listZodiacs = getZodiacs().either({}, { it }) as List<Zodiac>
            if (userEntityList.isEmpty()) {
                Left(StorageFailure.AbsentInStorage())
            } else {
                if (userEntityList.size > 1) {
                    Left(ApplicationException(IllegalStateException("user_id must be unique")))
                } else Right(UserEntityToUserMapper().apply(userEntityList[0], listZodiacs))
            }
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * Unlike getSettings, no authType filter is applied, so all stored users are mapped.
     */
    override fun getUsers(): Either<Failure, List<User>> {
        return try {
            val userEntities = database.friendsDao().getUsers()
            val listZodiacs = getZodiacs().either({}, { it }) as List<Zodiac>
            if (userEntities.isEmpty())
                Left(StorageFailure.AbsentInStorage())
            else {
                Right(userEntities
                        .map { UserEntityToUserMapper().apply(it, listZodiacs) }
                )
            }
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * Returns the zodiac found for the birth date, or the first Left produced by the zodiac list
     * or the date rows.
     */
    override fun getZodiac(dayOfBirth: Int, monthOfBirth: Int, year: Int): Either<Failure, Zodiac> {
        return try {
            /* Either the found zodiac or the first failure on the way */
            val zodiac = getZodiacs().either({ it }, { listZodiacs ->
                assets.getZodiacDates().either({ it }, { listZodiacDates ->
                    getZodiacForUserBday(dayOfBirth, monthOfBirth, year, listZodiacs, listZodiacDates)
                })
            })
            // Any result that is neither a Zodiac nor a Failure makes this cast throw, and the
            // catch reports it as ApplicationException.
            if (zodiac is Zodiac) Right(zodiac) else Left(zodiac as Failure)
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * Builds three parallel arrays indexed by signId-1: English names, names in the preferred
     * language, and English date ranges. Each call queries the language table again through
     * getPreferedLanguage and can write the language preference, so the call is not free.
     */
    override fun getZodiacs(): Either<Failure, List<Zodiac>> {
        return try {
            val localizedZodiacs: MutableList<Zodiac> = mutableListOf();
            val englishNames =
                resource.getAnotherLocaleTexts(
                "en",
                R.string.sign_01,
                R.string.sign_02,
                R.string.sign_03, R.string.sign_04, R.string.sign_05,
                R.string.sign_06, R.string.sign_07, R.string.sign_08, R.string.sign_09,
                R.string.sign_10, R.string.sign_11, R.string.sign_12)

            /* Lets load zodiac signs locale names according to preferred language */
            val prefLang = getPreferedLanguage()
            val localizedNames =
                resource.getAnotherLocaleTexts(
                    prefLang.code,
                R.string.sign_01,
                R.string.sign_02,
                R.string.sign_03, R.string.sign_04, R.string.sign_05,
                R.string.sign_06, R.string.sign_07, R.string.sign_08, R.string.sign_09,
                R.string.sign_10, R.string.sign_11, R.string.sign_12)
            val dateTexts =
                resource.getAnotherLocaleTexts(
                    "en",
                R.string.sign_01_date,
                R.string.sign_02_date,
                R.string.sign_03_date, R.string.sign_04_date, R.string.sign_05_date,
                R.string.sign_06_date, R.string.sign_07_date, R.string.sign_08_date, R.string.sign_09_date,
                R.string.sign_10_date, R.string.sign_11_date, R.string.sign_12_date)

            for (signId in 1..12) {
                val zodiac = Zodiac()
                zodiac.sign_id = signId
                zodiac.localizedName = localizedNames[signId-1].toString()
                zodiac.name = englishNames[signId-1].toString()
                var dateText = dateTexts[signId - 1].toString()
                // Expects a date range of the form "d.m-d.m". For example, "21.03-19.04" splits
                // into start "21.03" and stop "19.04", which yield day 21, month 3, day 19 and
                // month 4. A text without "-" leaves one element, and the index 1 access below
                // then throws.
                val startAndStop = dateText.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val startText = startAndStop[0]
                zodiac.date_start = startText
                zodiac.date_stop = startAndStop[1]
                dateText = startText

                // a leading zero would make Integer.decode read the month as octal
                val startParts = dateText.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val day = startParts[0]
                // Integer.decode also accepts a sign or a 0x prefix, so only plain decimal day
                // text is expected here.
                zodiac.mDayStart = Integer.decode(day)
                var month = startParts[1]
                if (month.startsWith("0")) month = month.substring(1)
                zodiac.mMonthStart = Integer.decode(month)
                dateText = zodiac.date_stop

                val stopParts = dateText.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val endingDay = stopParts[0]
                zodiac.mDayStop = Integer.decode(endingDay)
                var endingMonth = stopParts[1]
                if (endingMonth.startsWith("0")) endingMonth = endingMonth.substring(1)
                zodiac.mMonthStop = Integer.decode(endingMonth)
                localizedZodiacs.add(zodiac)
            }
            Right(localizedZodiacs)
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * The friends are stored through the profile's id, each mapped to an entity. Any grouping or
     * replacement happens inside the DAO call.
     */
    override fun putFriends(profile: User, friends: List<User>): Either<Failure, Boolean> {
        return try {
            database.friendsDao().putFriends(profile.id,
                    friends.map { UserToUserEntityMapper().apply(it) })
            Right(true)
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    override fun putLanguages(languages: LanguageList): Either<Failure, Boolean> {
        return try {
            val languageEntities = languages
                    .map {
                        // LanguageEntity takes the name first and the code second, the reverse of
                        // the Language order used by the readers.
                        LanguageEntity(it.name, it.code)
                    }
            // The whole list is handed to replaceLanguages, and getLanguages and
            // getPreferedLanguage then read from the same table.
            database.predictionDao().replaceLanguages(languageEntities)
            Right(true)
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    override fun putPredictions(signId: Int, predictionTtySource: LongPrognozList): Either<Failure, Boolean> {
        return try {
            // Predictions are mapped to entities in one call and stored under signId, which
            // getPredictions later uses for its lookup.
            database.predictionDao()
                    .putPredictions(
                            signId
                            , PredictionTtyToEntitiesMapper()
                            .apply(predictionTtySource)
                    )
            Right(true)
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    override fun putTokens(tokensSource: List<Token>): Either<Failure, Boolean> {
        return try {
            val tokenEntities = tokensSource.map {
                    // authType is stored as the enum's toString, the same string getTokens
                    // compares against when it reads tokens back.
                    TokenEntity(it.authType.toString(), it.userId, it.token, it.refreshToken)
                }
            database.friendsDao().putTokens(tokenEntities)
            Right(true)
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    override fun putUser(userSource: User): Either<Failure, Boolean> {
        return try {
            database.friendsDao().insertUser(UserToUserEntityMapper().apply(userSource))
            Right(true)
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    override fun setSettings(settings: Settings): Either<Failure, Boolean> {
        return try {
            // A null push time is stored as 12. Only push time, language code and push flag are
            // written, and the other Settings fields are ignored here.
            preference.pushTime = if (settings.pushTime != null) settings.pushTime!! else 12
            preference.language = settings.language.code
            preference.enablePush = settings.isPushEnabled
            Right(true)
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }

    /**
     * An empty zodiacName searches by name only. searchName is wrapped in % on both sides, so an
     * empty search string passes "%%". An empty match gives Right(emptyList), unlike getFriends().
     */
    override fun getFriends(zodiacName: String, searchName: String): Either<Failure, List<User>> {
        return try {
            val listZodiacs = getZodiacs().either({}, { it }) as List<Zodiac>
            if(zodiacName.isEmpty()) {
                val userEntities = database.friendsDao().getFriends("%$searchName%")
                val users = userEntities
                        .map { UserEntityToUserMapper().apply(it, listZodiacs) }
                Right(users)
            } else {
                val userEntities = database.friendsDao().getFriends(zodiacName, "%$searchName%")
                val users = userEntities
                        .map { UserEntityToUserMapper().apply(it, listZodiacs) }
                Right(users)
            }
        } catch (e: Exception) {
            Left(ApplicationException(e))
        }
    }
}
