/*
 * Reports the push notification setting as a single state option. It combines the app's own switch
 * with whether Google Play Services reports itself available on the device.
 */
package ru.pelraro.horo.android.analytics.events

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.analytics.AnalyticsEvent

class PushEventProducer(context: Context) : BasicEventProducer(context) {

    fun pushSettings(value: Boolean) : AnalyticsEvent{
        // Any exception from the availability check counts as unavailable.
        val systemNotification = try {
            GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        } catch(e: Exception) { false }
        val subscribed = systemNotification && value

        return produce(R.string.push_settingsPush).withOptions(
                mapOf("state" to
                  when {
                      // Order matters: availability is tested before the app switch, so when
                      // services are missing the state is "SystemOff" even if the user turned
                      // pushes on, and "appOff" only means services work but value is false.
                      subscribed -> "On"
                      !systemNotification -> "SystemOff"
                      else -> "appOff"
                  }
        ))
    }
}
