/*
 * Builds a plain-text block of app and device details for feedback and hands it to the callback
 * through notifyOnSuccess inside runInIo. Identifiers come from LocalDataSource and
 * PlatformSource, labels come from ResourceProvider string resources, and the constructor's
 * options map is written out last. getValue never reports a Failure, and setValue does nothing.
 */
package ru.pelraro.horo.android.data.repository

import android.os.Build
import java.util.Locale
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.data.PlatformSource
import ru.pelraro.horo.android.data.ResourceProvider
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.threading.ApplicationExecutors

class FeedbackRepository(executors: ApplicationExecutors, val platformSource: PlatformSource,
                         val local: LocalDataSource,
                         val resource: ResourceProvider,
                         val options: Map<String, String>) :
        AbstractRepository(executors), HoroscopeRepository<String> {

    override fun setValue(query: Query, callback: RepositoryCallback<Failure, String>) {
    }

    /**
     * Most lines take the form "label: value" and end with a newline. The block starts with two
     * newlines before the app_info header and closes with "===".
     */
    override fun getValue(query: Query, callback: RepositoryCallback<Failure, String>) {
        runInIo {
            val appUid = local.getAppUid()
            val pushRegistrationId = local.getPushRegistrationId()
            val deviceId = local.getAppDeviceId()

            val appInfo = StringBuilder(String.format(Locale.ENGLISH, "\n\n%s", resource.getString(R.string.app_info)))

            appInfo.append(String.format(Locale.ENGLISH, "%s%s%s%s\n", resource.getString(R.string.app_info_os), ": ", "Android ", Build.VERSION.RELEASE))
            appInfo.append(String.format(Locale.ENGLISH, "%s%s%s\n", resource.getString(R.string.app_info_device), ": ", Build.MODEL))
            appInfo.append(resource.getString(R.string.app_info_app)).append(": ").append(resource.getString(R.string.app_name)).append(" ").appendLine()

            val instanceId = platformSource.getDeviceInstanceId()

            // The androidId, UID and Token lines are added only when their value is not blank. The
            // deviceId line is always written, even when its value is empty.
            if (instanceId.isNotBlank()) {
                appInfo.append("androidId").append(": ").append(instanceId).appendLine()
            }

            appInfo.append("deviceId").append(": ").append(deviceId).appendLine()

            if (appUid.isNotBlank()) {
                appInfo.append("UID").append(": ").append(appUid).appendLine()
            }

            if (pushRegistrationId.isNotBlank()) {
                appInfo.append("Token").append(": ").append(pushRegistrationId).appendLine()
            }

            // The map becomes a list of "key:value" strings, appended through the list's toString.
            // For example, a map holding lang=ru gives "Url params: [lang:ru]", and an empty map
            // gives "Url params: []".
            appInfo.append("Url params").append(": ").append(options.map { "${it.key}:${it.value}" }).appendLine()
            appInfo.append("===\n")


            notifyOnSuccess(appInfo.toString(), callback)
        }
    }

    /**
     * Returns this same instance after changing its fetch strategy, so the call can be chained.
     */
    override fun withStrategy(fetchStrategy: FetchStrategy): HoroscopeRepository<String> {
        return apply {
            setFetchStrategy(fetchStrategy)
        }
    }
}
