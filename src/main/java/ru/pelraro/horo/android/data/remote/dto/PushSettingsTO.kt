/*
 * Puts PushOptionsTO under the JSON key capabilities, next to a settings version and an optional
 * map of client strings.
 */
package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PushSettingsTO(
    @field:SerializedName("settings_version") val settingsVersion: Int,
    @field:SerializedName("client") val clientInformation: Map<String, String>?,
    @field:SerializedName("capabilities") val options: PushOptionsTO
)
