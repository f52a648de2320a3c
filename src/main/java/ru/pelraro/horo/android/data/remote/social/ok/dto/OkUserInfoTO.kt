/*
 * Carries one user profile parsed by Gson, whose SerializedName annotations map snake_case JSON
 * keys such as pic_5 onto these properties.
 */
package ru.pelraro.horo.android.data.remote.social.ok.dto

import com.google.gson.annotations.SerializedName

data class OkUserInfoTO(
        var uid: String?,
        @SerializedName("first_name")
        var firstName: String,
        @SerializedName("last_name")
        var lastName: String,
        @SerializedName("pic_5")
        var imageHref: String,
        var gender: String,
        var birthday: String
)
