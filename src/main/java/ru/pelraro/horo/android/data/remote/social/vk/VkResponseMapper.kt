/*
 * Converts a VK response envelope into a list of UserTO, one per entry and in the same order, by
 * passing each entry to a shared VkUserInfoMapper.
 */
package ru.pelraro.horo.android.data.remote.social.vk

import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.data.remote.social.vk.dto.VkResponseTO
import ru.pelraro.horo.android.domain.Function

class VkResponseMapper : Function<VkResponseTO, List<UserTO>> {

    private val mapper = VkUserInfoMapper()

    override fun apply(t: VkResponseTO): List<UserTO> {
        val profiles = t.response
        val result = ArrayList<UserTO>(profiles.size)
        profiles.forEach {
            result.add(mapper.apply(it))
        }
        return result
    }

}
