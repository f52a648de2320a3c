/*
 * Holds one VK user record with every property nullable, using SerializedName to rename VK keys
 * such as bdate, sex and photo_medium to readable names.
 */
package ru.pelraro.horo.android.data.remote.social.vk.dto

import com.google.gson.annotations.SerializedName

data class VkUserInfoTO(
        var uid: String?,
        @SerializedName("first_name")
        var firstName: String?,
        @SerializedName("last_name")
        var lastName: String?,
        @SerializedName("bdate")
        var birthday: String?,
        @SerializedName("sex")
        var gender: Int?,
        @SerializedName("photo_medium")
        var photo: String?
)
