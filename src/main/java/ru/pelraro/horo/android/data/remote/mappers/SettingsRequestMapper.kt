/*
 * Assembles the push-settings request from user settings, device details, uid and token. Device
 * fields go into a string map, push options carry the timezone offset, forced sign, push time and
 * language, and both are wrapped in PushSettingsTO and then in SettingsRequestTO.
 */
package ru.pelraro.horo.android.data.remote.mappers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import ru.pelraro.horo.android.data.device.model.DeviceInformation
import ru.pelraro.horo.android.data.remote.dto.PushOptionsTO
import ru.pelraro.horo.android.data.remote.dto.PushSettingsTO
import ru.pelraro.horo.android.data.remote.dto.SettingsRequestTO
import ru.pelraro.horo.android.domain.Function4
import ru.pelraro.horo.android.domain.model.Settings

class SettingsRequestMapper : Function4<Settings, DeviceInformation, String, String, SettingsRequestTO> {

    override fun apply(settings: Settings, devInfo: DeviceInformation, uid: String, token: String): SettingsRequestTO {

        val deviceMap = mapOf(
            "application" to APPLICATION,
            "os_version" to devInfo.osVersion,
            "version" to devInfo.appVersion,
            "name" to devInfo.vendor,
            "model_number" to devInfo.model
        )

        // Calendar and formatter share the settings' zone, so the "Z" pattern gives that zone's
        // current offset including daylight time, e.g. +0300, sent as GMT+0300.
        val calendar = Calendar.getInstance(settings.timeZone, Locale.getDefault())
        val GMT = SimpleDateFormat("Z")
        GMT.timeZone = settings.timeZone
        // A null user or a missing pForceZodiacSignId makes !! throw NullPointerException.
        val forceZodiac = settings.user?.pForceZodiacSignId!!
        val pushOptions = PushOptionsTO(
            timezone = "GMT${GMT.format(calendar.time)}",
            signId = forceZodiac,
            pushTime = "${settings.pushTime}:00",
            languageCode = settings.language.code
        )
        val pushSettings = PushSettingsTO(
            1,
            deviceMap,
            pushOptions
        )
        return SettingsRequestTO(
            if (settings.isPushEnabled) 0 else -1,
            uid,
            pushSettings,
            APPLICATION,
            token,
            devInfo.os
        )
    }

    companion object {
        const val PLATFORM = "android"
        const val APPLICATION = "horoscope"
    }
}
