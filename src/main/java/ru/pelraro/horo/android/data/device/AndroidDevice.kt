/*
 * Supplies device details: a hashed device ID, hardware and locale information, the Firebase
 * instance ID and the GMT offset. The device ID and the information are each computed once per
 * instance on first access, then reused. The timezone and the instance ID are read again on every
 * call.
 */
package ru.pelraro.horo.android.data.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

import com.google.firebase.iid.FirebaseInstanceId

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import ru.pelraro.horo.android.data.PlatformSource
import ru.pelraro.horo.android.data.device.model.DeviceInformation
import ru.pelraro.horo.android.data.remote.social.md5

class AndroidDevice(
        private val context: Context,
        val uniqueId: String
): PlatformSource {

    private val deviceInformationLazy = lazy { deviceInformation() }
    private val deviceIdLazy = lazy { deviceId(uniqueId) }

    override fun getDeviceId() = deviceIdLazy.value

    override fun getDeviceInformation() = deviceInformationLazy.value

    override fun getDeviceInstanceId(): String = FirebaseInstanceId.getInstance().id

    override fun getTimezone() = timezone()

    /**
     * Hashes uniqueId, the Firebase instance ID and ANDROID_ID joined together. A failed lookup
     * adds an empty string instead of throwing.
     */
    private fun deviceId(uniqueId: String) = md5("$uniqueId${getInstanceId()}${getAndroidId(context)}")

    @SuppressLint("HardwareIds")
    private fun getAndroidId(context: Context) =
            runCatching { Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) }.getOrNull().orEmpty()

    private fun getInstanceId() = runCatching { FirebaseInstanceId.getInstance().id }.getOrNull().orEmpty()

    private fun timezone(): String {
        val offset = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
        // SimpleDateFormat uses the default time zone, so this gives the device's own offset, for
        // example GMT+0300, even though the calendar is in GMT.
        return "GMT${SimpleDateFormat("Z").format(offset.time)}"
    }

    private fun deviceInformation(): DeviceInformation {
        // Country and language come from the app's resource configuration.
        val locale = context.resources.configuration.locale
        return DeviceInformation(
                os = "android",
                osVersion = Build.VERSION.RELEASE,
                vendor = Build.MANUFACTURER,
                model = Build.MODEL,
                country = locale.country,
                language = locale.language,
                appVersion = "5.3.14",
        )
    }
}
