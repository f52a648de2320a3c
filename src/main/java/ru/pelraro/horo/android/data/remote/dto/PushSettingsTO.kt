package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName as FieldName

/**
 * options is sent under capabilities; clientInformation may be null.
 */
data class PushSettingsTO(
    @field:FieldName("settings_version") val settingsVersion: Int,
    @field:FieldName("client") val clientInformation: Map<String, String>?,
    @field:FieldName("capabilities") val options: PushOptionsTO
)
