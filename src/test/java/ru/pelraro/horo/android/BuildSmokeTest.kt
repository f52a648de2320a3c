/*
 * Checks that launching the app on a fresh install leads from the launcher activity to the login
 * screen. The launcher intent is resolved from the manifest and the splash activity is built with
 * it. The main looper is then run up to 500 times, 20 ms apart, until the application records a
 * started activity.
 */
package ru.pelraro.horo.android

import android.content.Intent
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.horo.android.ui.LoginActivity
import ru.pelraro.horo.android.ui.SplashActivity

@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {
    /**
     * Stops the Koin instance the application started, so the next test's application can start
     * its own.
     */
    @After
    fun tearDown() = stopKoin()

    /** A fresh install: the launcher's SplashActivity preloads the settings and, with no user yet, opens Login. */
    @Test
    fun aFreshStartReachesLogin() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(SplashActivity::class.java, launcher).setup()
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // peek leaves the intent queued; the first one recorded must be Login.
            val next: Intent? = shadowOf(app).peekNextStartedActivity()
            if (next != null) {
                assertEquals(LoginActivity::class.java.name, next.component?.className)
                return
            }
            Thread.sleep(20)
        }
        throw AssertionError("nothing started from Splash")
    }
}
