/*
 * Wraps the top-level response array of a VK reply as parsed by Gson.
 */
package ru.pelraro.horo.android.data.remote.social.vk.dto

data class VkResponseTO(
        var response: List<VkUserInfoTO>
)
