/*
 * Converts a Graph user DTO into a UserTO tagged with the FB type, recoding gender and birthday.
 */
package ru.pelraro.horo.android.data.remote.social.facebook

import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.data.remote.social.facebook.dto.FbUserInfoTO
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory

class FbUserInfoMapper : Function<FbUserInfoTO, UserTO> {

    override fun apply(t: FbUserInfoTO): UserTO {
        // Gender codes: female gives 1, male gives 2, and anything else or null gives 0.
        val genderInt = when (t.gender) {
            "male" -> 2
            "female" -> 1
            else -> 0
        }
        // Reorders a slash date, so 05/24/1990 becomes 24.05.1990; a null date or one without
        // exactly three parts yields an empty string.
        val date = t.birthday
            ?.split("/")
            ?.takeIf { it.size == 3 }
            ?.run { "${this[1]}.${this[0]}.${this[2]}" }
            .orEmpty()

        val avatarUrl = t.picture?.data?.url

        return UserTO(
            t.id,
            t.name,
            "",
            date,
            avatarUrl,
            genderInt,
            AuthorizerFactory.Type.FB
        )
    }
}
