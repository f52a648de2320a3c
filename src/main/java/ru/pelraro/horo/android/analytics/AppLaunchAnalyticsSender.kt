/*
 * On each lifecycle ON_START, sends the app-launch event with a "Type" option of "First" or
 * "Return". It counts as a first launch only when the "PrognozActivity" preferences file holds no
 * entries and the injected preferences have no stored false under IS_FIRST_LAUNCH_KEY. Every check
 * stores false, so later starts report "Return".
 */
package ru.pelraro.horo.android.analytics

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.analytics.events.SimpleEventProducer
import ru.pelraro.horo.android.analytics.events.withOptions

class AppLaunchAnalyticsSender(
        private val horoscopeAnalytics: HoroscopeAnalytics,
        private val eventProducer: SimpleEventProducer,
        private val preferences: SharedPreferences,
        private val context: Context
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun sendAppLaunchEvent() {
        val event = eventProducer.produce(R.string.app_launch)
        horoscopeAnalytics.sendEvent(event.withOptions(hashMapOf<String, String>().apply {
            put("Type", if (checkIsFirstLaunch()) "First" else "Return")
        }))
    }

    /**
     * The also block runs whatever the result, and && short-circuits, so with a non-empty
     * "PrognozActivity" file the flag is not read but is still written as false.
     */
    private fun checkIsFirstLaunch(): Boolean{
        return (context
                .getSharedPreferences("PrognozActivity", Context.MODE_PRIVATE).all.isEmpty() && isFirstLaunch())
                .also { setFirstLaunch(false) }
    }

    /**
     * Defaults to true while the key has never been written.
     */
    private fun isFirstLaunch() = preferences.getBoolean(IS_FIRST_LAUNCH_KEY, true)

    private fun setFirstLaunch(value: Boolean) = preferences.edit { putBoolean(IS_FIRST_LAUNCH_KEY, value) }


    companion object{
        private const val IS_FIRST_LAUNCH_KEY = "is_first_launch_key"
    }
}
