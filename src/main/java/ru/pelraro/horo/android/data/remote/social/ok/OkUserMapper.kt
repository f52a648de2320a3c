/*
 * Converts a user record from the social API into the shared UserTO, encoding gender as 2 for
 * "male", 1 for "female" and 0 for anything else including null, converting the birthday with
 * HoroTools.bdayOkToInternal and tagging the result with AuthorizerFactory.Type.OK.
 */
package ru.pelraro.horo.android.data.remote.social.ok

import ru.pelraro.horo.android.HoroTools
import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.data.remote.social.ok.dto.OkUserInfoTO
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory

class OkUserMapper : Function<OkUserInfoTO, UserTO> {
    override fun apply(t: OkUserInfoTO): UserTO {
        val gender = when (t.gender) {
            "male" -> 2
            "female" -> 1
            else -> 0
        }
        return UserTO(
            t.uid,
            t.firstName,
            t.lastName,
            HoroTools.bdayOkToInternal(t.birthday),
            t.imageHref,
            gender,
            AuthorizerFactory.Type.OK
        )
    }
}
