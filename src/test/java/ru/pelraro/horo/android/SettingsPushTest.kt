/*
 * Runs the settings screen and the push service under Robolectric, with the stub server, as the
 * app uses them. Each test starts with a Virgo owner made through CreateNonSocialUser and an empty
 * push-settings folder on the server, so pushSent shows only what this test sent. Settings tests
 * change values on SettingsActivity and check settings(), the server's file or the main screen.
 * Push tests feed RemoteMessages to PushNotificationService and check the posted notifications,
 * the badge broadcasts and the server's stored file.
 */
package ru.pelraro.horo.android

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.IntentFilter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.TypeQualifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import com.google.firebase.messaging.RemoteMessage
import org.koin.core.qualifier.named
import ru.pelraro.horo.android.data.storage.prefs.PreferenceSource
import ru.pelraro.horo.android.data.repository.PushRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.services.PushNotificationService
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.interactor.CreateNonSocialUser
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams
import ru.pelraro.horo.android.domain.usecase.UserParams
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.ui.LoginActivity
import ru.pelraro.horo.android.ui.PrognozActivity
import ru.pelraro.horo.android.ui.SettingsActivity
import stubserver.HoroApi
import com.google.firebase.iid.FirebaseInstanceId
import ru.pelraro.horo.android.data.remote.cloud.GooglePush

/** The settings screen and the push service, run as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class SettingsPushTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun user() {
        // the owner, as the login screen creates it: born 10.9.1990, a Virgo
        var done = false
        // Runs in LoginActivity's scope, as a first run does.
        inScopeOf<CreateNonSocialUser>(LoginActivity::class)
            .execute(UserParams.CreateUser(10, 9, 1990), callback { done = true })
        waitFor("user created") { done }
        // what the server kept from an earlier test is not this test's
        HoroApi.pushSettingsDir().toFile().listFiles()?.forEach { it.delete() }
    }

    /**
     * Clears the global Koin context, so the next test's Application can start a new one.
     */
    @After
    fun tearDown() = stopKoin()

    // --- settings ------------------------------------------------------------------------------

    private fun settingsScreen(): SettingsActivity {
        val activity = start(SettingsActivity::class.java).get()
        // The scroll view turning visible is taken as the sign that settings are on screen.
        waitFor("settings shown") { activity.findViewById<View>(R.id.scroll_view).visibility == View.VISIBLE }
        return activity
    }

    /** What the server keeps for this install's account (the uid it gave). */
    private fun pushSent(): String? = HoroApi.pushSettingsDir().resolve(GlobalContext.get().get<PreferenceSource>().appUid + ".json")
        .toFile().takeIf { it.exists() }?.readText()

    @Test
    fun signChangeIsStoredAndTheMainScreenShowsIt() {
        // The main screen opens first, so the test can come back to it as a back stack would.
        val main = start(PrognozActivity::class.java)
        waitFor("the user's Virgo") { texts(main.get().window.decorView).contains(string("sign_06")) }
        // Paused and stopped as if the settings screen covered it. The restart and resume below
        // make it read the sign again.
        main.pause().stop()
        val activity = settingsScreen()
        activity.findViewById<View>(R.id.set_sign).performClick()
        // sign_12 is Pisces, as the later wait calls it, and the choice is saved to settings.
        tap(activity, string("sign_12"))
        // Waits for the stored value rather than the screen before leaving.
        waitFor("sign stored") { settings().user?.zodiac?.sign_id == 12 }
        activity.onBackPressed()
        main.restart().resume()
        waitFor("Pisces on the main screen") { texts(main.get().window.decorView).contains(string("sign_12")) }
    }

    @Test
    fun pushSettingsReachTheServer() {
        val activity = settingsScreen()
        // The checkbox sits inside the set_pushEnabled row.
        val push = activity.findViewById<View>(R.id.set_pushEnabled).findViewById<CompoundButton>(R.id.checkbox)
        // Turns push on only if it is off, so the test works from either starting state.
        if (!push.isChecked) { push.performClick(); waitFor("push on") { settings().isPushEnabled } }
        activity.findViewById<View>(R.id.set_pushTime).performClick()
        // The user picks 09:00, and the server stores it as "9:00", without the leading zero.
        tap(activity, "09:00")
        waitFor("hour sent") { pushSent()?.contains("\"push_time\":\"9:00\"") == true }
        push.performClick()
        // Turning push off sends status -1, which the regex accepts quoted or unquoted.
        waitFor("push off sent") { pushSent()?.let { Regex("\"status\":\"?-1").containsMatchIn(it) } == true }
    }

    @Test
    fun languageChangeIsKeptAndRestartsTheMainScreen() {
        val activity = settingsScreen()
        // Kept to prove that the language code changed.
        val before = settings().language.code
        activity.findViewById<View>(R.id.set_horoLanguage).performClick()
        waitFor("language list") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Takes the dialog's last text as the other language, which requires that it is not the
        // current one.
        val other = texts(ShadowDialog.getLatestDialog().window!!.decorView).last()
        tap(activity, other)
        // The row shows the chosen language once it has been kept.
        waitFor("language shown") { texts(activity.findViewById(R.id.set_horoLanguage)).contains(other) }
        assertTrue(settings().language.code != before)
        activity.onBackPressed()
        // Leaving settings after a language change starts the main screen.
        started(PrognozActivity::class.java)
    }

    @Test
    fun settingsTheServerRefusesAreNotASubscription() {
        var accepted: Boolean? = null
        // Calls the repository named by PushRepository directly with the current settings,
        // bypassing the screen.
        GlobalContext.get().get<HoroscopeRepository<Boolean>>(named<PushRepository>())
            .setValue(Query.Push(settings(), ""), object : RepositoryCallback<Failure, Boolean> {
                override fun onComplete(value: Boolean) { accepted = value }
                // onError fails the test, because a refusal must come back as false, not as an
                // error.
                override fun onError(error: Failure) = throw AssertionError("failed: $error")
            })
        waitFor("the server's answer") { accepted != null }
        assertEquals(false, accepted)       // no account: the server answers a non-zero code
    }

    // --- push ----------------------------------------------------------------------------------

    private fun pushService() = Robolectric.buildService(PushNotificationService::class.java).create().get()

    /**
     * A message carrying only a data map, from which the service reads title, content and id.
     */
    private fun message(vararg data: Pair<String, String>) = RemoteMessage.Builder("horo@fcm.example").setData(mapOf(*data)).build()

    /**
     * The notifications posted to the shadow NotificationManager.
     */
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The counts the home screen got: it takes ShortcutBadger's default broadcast, as such launchers do. */
    private fun launcherBadges(): List<Int> =
        shadowOf(app).broadcastIntents.filter { it.hasExtra("badge_count") }.map { it.getIntExtra("badge_count", -1) }

    @Before
    fun homeScreen() {
        val launcher = ComponentName("home.example", "home.example.BadgeReceiver")
        // Gives the package manager a receiver for both badge actions, so the badge broadcasts
        // have a home screen to reach.
        shadowOf(app.packageManager).addReceiverIfNotPresent(launcher)
        for (action in listOf("android.intent.action.BADGE_COUNT_UPDATE", "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE")) {
            shadowOf(app.packageManager).addIntentFilterForReceiver(launcher, IntentFilter(action))
        }
    }

    @Test
    fun aPushShowsItsNotificationCountsOnTheBadgeAndOpensTheSign() {
        // id 3 is the sign the notification opens, which is Gemini on the main screen below.
        pushService().onMessageReceived(message("title" to "Today", "content" to "Good day", "id" to "3"))
        waitFor("the notification") { notifications().isNotEmpty() }
        val shown = notifications().single()
        // The title goes to EXTRA_TEXT and the content to EXTRA_BIG_TEXT.
        assertEquals("Today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("Good day", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // One unread push sets the badge to 1.
        waitFor("badge 1") { launcherBadges().lastOrNull() == 1 }
        // The push must also be reported under the ConsoleAnalytics log tag.
        assertTrue(ShadowLog.getLogsForTag("ConsoleAnalytics").any { it.msg == string("push_pushSent") })

        // Sending the content intent opens the main screen on the pushed sign.
        shown.contentIntent.send()
        val main = started(PrognozActivity::class.java)
        waitFor("Gemini on the main screen") { texts(main.window.decorView).contains(string("sign_03")) }
        // Opening the screen brings the badge back to 0.
        waitFor("badge cleared") { launcherBadges().last() == 0 }
    }

    @Test
    fun aPushWithANonNumericSignIdEndsItsHandling() {
        // A sign id that is not a number makes onMessageReceived itself throw.
        assertThrows(NumberFormatException::class.java) {
            pushService().onMessageReceived(message("title" to "Today", "content" to "Good day", "id" to "Gemini"))
        }
        // Runs the main looper ten times with 20 ms pauses, about 200 ms, so that any late work
        // would show before the check.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // Neither a notification nor a badge broadcast follows the failed message.
        assertTrue(notifications().isEmpty() && launcherBadges().isEmpty())
    }

    @Test
    fun aNewTokenSubscribesTheDeviceAtTheServer() {
        // the token the platform issues, as its instance id answers it
        val token = FirebaseInstanceId.getInstance().getToken(GooglePush.Gcm.ID, "FCM")
        // The new token goes to the server, which keeps it in this install's file.
        pushService().onNewToken(token)
        waitFor("subscribed") { pushSent()?.contains("\"token\":\"$token\"") == true }
    }
}
