/*
 * Holds one user record as deserialized by Gson, mapping the JSON keys first_name, last_name, sex
 * and pic onto renamed properties.
 */
package ru.pelraro.horo.android.data.remote.social.mailru.dto

import com.google.gson.annotations.SerializedName

data class MailUserInfoTO(
    var uid: String?,
    @SerializedName("first_name")
    var firstName: String,
    @SerializedName("last_name")
    var lastName: String,
    @SerializedName("sex")
    var gender: Int?,
    var birthday: String,
    @SerializedName("pic")
    var imageHref: String
)
