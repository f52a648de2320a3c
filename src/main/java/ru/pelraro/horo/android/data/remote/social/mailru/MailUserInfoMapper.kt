/*
 * Converts a Mail.ru user record into a UserTO. It copies the id, names, birthday and image link
 * unchanged and tags every result with account type MY.
 */
package ru.pelraro.horo.android.data.remote.social.mailru

import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.data.remote.social.mailru.dto.MailUserInfoTO
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory

class MailUserInfoMapper : Function<MailUserInfoTO, UserTO> {
    override fun apply(t: MailUserInfoTO): UserTO = UserTO(
        id = t.uid,
        firstName = t.firstName,
        lastName = t.lastName,
        birthday = t.birthday,
        imageHref = t.imageHref,
        gender = when (t.gender) {
            // Codes 1 and 2 pass through unchanged. Any other value becomes 0.
            1 -> 1
            2 -> 2
            else -> 0
        },
        accountType = AuthorizerFactory.Type.MY
    )
}
