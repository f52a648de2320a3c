/*
 * Rebuilds a domain User from a stored UserEntity, filling the user's properties in one with block
 * and replacing null entity values with fixed defaults.
 */
package ru.pelraro.horo.android.data.storage.mapper

import ru.pelraro.horo.android.data.storage.db.UserEntity
import ru.pelraro.horo.android.domain.Function2
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory

class UserEntityToUserMapper : Function2<UserEntity, List<Zodiac>, User> {
    override fun apply(t: UserEntity, zodiacs: List<Zodiac>): User {
        val user = User()

        with(user) {
            bdate = t.birthday

            // 1 and 2 are the stored gender codes, anything else is unknown (0)
            when (t.gender) {
                1 -> sex = 1
                2 -> sex = 2
                else -> sex = 0
            }
            name = t.name
            // A null isAccount counts as false.
            pAccount = t.isAccount == true
            // Missing birthday parts default to 1, so an entity with no parts yields day 1, month
            // 1, year 1.
            bdate_day = t.birthdayDay ?: 1
            bdate_month = t.birthdayMonth ?: 1
            bdate_year = t.birthdayYear ?: 1
            id = t.userId
            image = t.imageHref
            // authType is matched against each Type's toString text. A null or unrecognised value,
            // such as text saved under a since-renamed type, falls back to NON.
            pType = when (t.authType) {
                AuthorizerFactory.Type.VK.toString() -> AuthorizerFactory.Type.VK
                AuthorizerFactory.Type.OK.toString() -> AuthorizerFactory.Type.OK
                AuthorizerFactory.Type.MY.toString() -> AuthorizerFactory.Type.MY
                AuthorizerFactory.Type.FB.toString() -> AuthorizerFactory.Type.FB
                else -> AuthorizerFactory.Type.NON
            }
            bitmap = t.bitmap
            pAccountRef = t.accountRef
            pAccountRefType = t.accountRefType
            pZodiacName = t.zodiacName
            // A null forcedZodiacSign becomes 0.
            pForceZodiacSignId = t.forcedZodiacSign ?: 0
        }

        return user
    }
}
