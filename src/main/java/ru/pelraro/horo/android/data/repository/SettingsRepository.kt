/*
 * Reads and updates user settings held in LocalDataSource. Each update query is matched to one
 * local setter inside runInIo, and then the whole settings are read back through fetchSettings. As
 * a result, both setValue and getValue hand the callback a fresh Settings or a Failure. Changing
 * the zodiac sign is the exception: instead of a plain preference, it rewrites a field on the
 * stored non-authorized user.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.SetSettings
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory
import ru.pelraro.horo.android.threading.ApplicationExecutors

class SettingsRepository(
        exec: ApplicationExecutors,
        private val local: LocalDataSource)
    : AbstractRepository(exec), HoroscopeRepository<Settings> {

    private fun fetchSettings(callback: RepositoryCallback<Failure, Settings>) {
        // The first lambda of either receives the Failure and the second the Settings, so the
        // callback gets exactly one notification per read.
        local.getSettings().either({ notifyOnError(it, callback) }, { notifyOnSuccess(it, callback) })
    }

    /**
     * Read straight from local storage on the caller's thread, with no runInIo and no callback.
     */
    fun getCachedZodiacOrDefault(): Zodiac = local.cachedZodiacOrDefault

    override fun getValue(query: Query, callback: RepositoryCallback<Failure, Settings>) {

        // The query is not inspected; any query yields the full stored settings.
        runInIo { repository ->
            repository.fetchSettings(callback)
        }
    }

    override fun setValue(query: Query, callback: RepositoryCallback<Failure, Settings>) {

        runInIo { repository ->

            when (query) {
                is SetSettings.EnablePush -> {
                    repository.local.setEnablePush(query.enablePush)
                }

                is SetSettings.SetPushTime -> {
                    repository.local.setPushTime(query.pushTime)
                }

                is SetSettings.SetSign -> {

                    // the local (non-authorized) user carries the forced zodiac sign
                    (repository.local.getUsers().either({ emptyList<User>() }, {
                        // A failed getUsers read turns into an empty list, so firstOrNull gives
                        // null and the sign is not changed; if several NON users exist, only the
                        // first is updated.
                        it.filter { it.pType == AuthorizerFactory.Type.NON }
                    }) as List<User>).firstOrNull()?.also {

                        it.pForceZodiacSignId = query.signId

                        // Both either branches are empty, so a failed putUser is not reported and
                        // the callback still receives settings from the final fetchSettings.
                        repository.local.putUser(it)
                                .either({ }, { })
                    }
                }

                is SetSettings.SetLanguage -> {
                    repository.local.setLanguage(query.language.code)
                }

                is SetSettings.SetSimpleBackground -> {
                    repository.local
                            .setSimpleBackground(query.isSimple)
                }

                is SetSettings.EnableRcHost -> {
                    repository.local.setHostRc(query.enableRcHost)
                }

                is SetSettings.SetMaleGender -> {
                    repository.local.setGender(query.isMale)
                }
                is SetSettings.SetMenuIndicator -> {
                    repository.local.setItemsIndicator(query.indicator)
                }
                else -> throw IllegalArgumentException("no query provided")
            }

            // Reached after every matched case, so the callback reflects storage after the write;
            // an unmatched query throws inside the block before this line.
            repository.fetchSettings(callback)
        }

    }

    override fun withStrategy(fetchStrategy: FetchStrategy): HoroscopeRepository<Settings> {
        // Returns this same instance so the call can be chained.
        setFetchStrategy(fetchStrategy)
        return this
    }
}
