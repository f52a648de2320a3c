package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName as FieldName

/**
 * Timezone and signId are required; pushTime and languageCode may be null.
 */
data class PushOptionsTO(
    @field:FieldName("client_time_zone") val timezone: String,
    @field:FieldName("sign_id") val signId: Int,
    @field:FieldName("push_time") val pushTime: String?,
    @field:FieldName("language") val languageCode: String?
)
