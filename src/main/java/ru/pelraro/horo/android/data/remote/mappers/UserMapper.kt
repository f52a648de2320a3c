/*
 * Builds a domain User from a remote profile plus the login source, then derives birth-date parts
 * and the zodiac name from the filled-in user.
 */
package ru.pelraro.horo.android.data.remote.mappers

import ru.pelraro.horo.android.HoroTools
import ru.pelraro.horo.android.data.getZodiacForUser
import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.data.storage.raw.ZodiacDataRow
import ru.pelraro.horo.android.domain.Function4
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.model.Zodiac

class UserMapper : Function4<UserTO, String, List<Zodiac>, List<ZodiacDataRow>, User> {

    override fun apply(t: UserTO, source: String, zodiacList: List<Zodiac>, zodiacDateRowList: List<ZodiacDataRow>): User {
        return User().apply {
            name = if (t.firstName != null) "${t.firstName}  ${t.lastName}" else t.lastName
            id = t.id
            image = t.imageHref
            sex = t.gender
            pType = t.accountType
            // pAccount is true only for an empty source, while pAccountRef keeps the source as
            // given.
            pAccount = source.isEmpty()
            pAccountRef = source
            bdate = t.birthday
            // Each part is derived from bdate as assigned on the line above, so that assignment
            // must come first.
            bdate_day = HoroTools.getDay(bdate)
            bdate_month = HoroTools.getMonth(bdate)
            bdate_year = HoroTools.getYear(bdate)
            // This runs last and receives this user, so every field set above is already filled
            // when it reads them.
            pZodiacName = getZodiacForUser(this, zodiacList, zodiacDateRowList).name
        }
    }

}
