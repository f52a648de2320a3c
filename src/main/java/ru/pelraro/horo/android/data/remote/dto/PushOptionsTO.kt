/*
 * Push options whose JSON keys come from SerializedName; only pushTime and languageCode may be
 * null.
 */
package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PushOptionsTO(
    @field:SerializedName("client_time_zone") val timezone: String,
    @field:SerializedName("sign_id") val signId: Int,
    @field:SerializedName("push_time") val pushTime: String?,
    @field:SerializedName("language") val languageCode: String?
)
