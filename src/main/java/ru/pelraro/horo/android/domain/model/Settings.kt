/*
 * Holds app settings, with user, push time and push registration fields nullable; as a plain class
 * it compares by identity.
 */
package ru.pelraro.horo.android.domain.model

import java.util.TimeZone

class Settings(
    val timeZone: TimeZone,
    val user: User?,
    val pushTime: Int?,
    val isPushEnabled: Boolean,
    val isHostRc: Boolean,
    val isSimpleBackground: Boolean,
    val language: Language,
    val isGenderMale: Boolean,
    val pushRegistrationId: String?,
    val pushRegistrationVer: Int?,
    val menuIndicator: String
)
