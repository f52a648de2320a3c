/*
 * Maps one VK user record to the app's UserTO, copying its fields and tagging the result with the
 * VK authorizer type.
 */
package ru.pelraro.horo.android.data.remote.social.vk

import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.data.remote.social.vk.dto.VkUserInfoTO
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory

class VkUserInfoMapper : Function<VkUserInfoTO, UserTO> {

    override fun apply(t: VkUserInfoTO): UserTO {
        // VK "sex" values 1 and 2 pass through; anything else means no gender
        val gender: Int
        when (t.gender) {
            1 -> gender = 1
            2 -> gender = 2
            else -> gender = 0
        }
        // Nullable fields such as uid and photo are handed on as they are, without defaults.
        return UserTO(t.uid, t.firstName, t.lastName, t.birthday, t.photo, gender, AuthorizerFactory.Type.VK)
    }
}
