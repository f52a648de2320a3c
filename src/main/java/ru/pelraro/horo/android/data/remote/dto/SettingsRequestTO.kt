/*
 * Nests PushSettingsTO with status, account and application; token and platform may be null.
 */
package ru.pelraro.horo.android.data.remote.dto

data class SettingsRequestTO(
    val status: Int,
    val account: String,
    val settings: PushSettingsTO,
    val application: String,
    val token: String?,
    val platform: String?,
)
