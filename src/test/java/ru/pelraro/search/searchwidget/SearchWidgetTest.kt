/*
 * Runs the search widget app under Robolectric against an HTTP server started in this JVM,
 * checking the widget, city selection, search suggestions and the notification toggle. setUp
 * points the Koin property API_URL at that server's port and installs a test WorkManager with a
 * synchronous executor, so widget updates run as the unique work "searchwidget_update". The tests
 * poll with waitFor, which drains the main looper until a condition holds or 10 seconds pass.
 * awaitUpdate waits for that unique work and then requires exactly one entry, which succeeded.
 * tearDown stops Koin after every test.
 */
package ru.pelraro.search.searchwidget

import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.search.searchwidget.di.API_URL
import ru.pelraro.search.searchwidget.ui.city_select.CitySelectActivity
import ru.pelraro.search.searchwidget.ui.search.SearchActivity
import ru.pelraro.search.searchwidget.ui.settings.SettingsActivity
import ru.pelraro.search.searchwidget.util.notification.WidgetNotificationHelper
import ru.pelraro.search.searchwidget.widget.SearchWidgetProvider
import stubserver.StubServer

/** The search widget against the replacement server (started in this JVM on its port). */
@RunWith(RobolectricTestRunner::class)
class SearchWidgetTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // GlobalContext.get() needs Koin to be started already, so this runs after the application
        // is created. Reading server here starts it on first use; the base ends with a slash.
        GlobalContext.get().setProperty(API_URL, "http://127.0.0.1:${server.address.port}/searchwidget/")
        // SynchronousExecutor runs WorkManager's internal tasks as soon as they are submitted
        // instead of on a background pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Robolectric applies a widget update on the caller's thread; two workers' updates must not
        // share one view tree (a home screen applies them one by one)
        shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true)
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun addedWidgetShowsTheServersWeatherAndRates() {
        val id = addWidget()
        val widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
        assertEquals("-3°", widget.text(R.id.widget_weather_temperature))
        assertEquals("Moscow", widget.text(R.id.widget_weather_city))
        // Rates are checked only for shape: digits, a dot, then exactly two digits, so 92.50
        // passes but 92.5 fails.
        assertTrue(widget.text(R.id.usd_rate).matches(Regex("\\d+\\.\\d\\d")))
        assertTrue(widget.text(R.id.eur_rate).matches(Regex("\\d+\\.\\d\\d")))
    }

    @Test
    fun cityChosenInCitySelectChangesTheWeather() {
        val id = addWidget()
        val controller = Robolectric.buildActivity(CitySelectActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.city_select_input).setText("Kazan")
        val list = activity.findViewById<RecyclerView>(R.id.city_select_list)
        // The list fills asynchronously from the server's answer, so the test polls until exactly
        // one match is present.
        waitFor { list.adapter!!.itemCount == 1 }
        // Robolectric does no layout pass by itself. Without this measure and layout,
        // findViewHolderForAdapterPosition gives null and the !! below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Kazan", row.findViewById<TextView>(R.id.city_name).text.toString())
        row.performClick()

        // Result code and action are read from the shadow before awaiting the widget update.
        assertEquals(3242, shadowOf(activity).resultCode)
        assertEquals("action_city_selected", shadowOf(activity).resultIntent.action)
        // After the selection the unique work must finish again with one succeeded entry before
        // the widget's views are read.
        awaitUpdate()
        val widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
        assertEquals("Kazan", widget.text(R.id.widget_weather_city))
        assertEquals("-8°", widget.text(R.id.widget_weather_temperature))
    }

    @Test
    fun typingInSearchListsTheServersSuggestionsAndOpensTheChosenOne() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.createIntent(app, false)).setup().get()
        activity.findViewById<EditText>(R.id.search_view).setText("hor")
        val list = activity.findViewById<RecyclerView>(R.id.search_suggests)
        waitFor { list.adapter!!.itemCount == 10 }
        // A taller list than in the city test so more suggestion rows are bound; only row 0 is
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("horoscope for today", first.findViewById<TextView>(R.id.suggestion_text).text.toString())
        first.performClick()
        // Drains work the click posted so that nextStartedActivity is not read too early.
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // Spaces in the chosen suggestion are encoded as '+', so "horoscope for today" becomes
        // q=horoscope+for+today under the API_URL base.
        assertTrue(opened.dataString!!.endsWith("/searchwidget/search?q=horoscope+for+today"))
    }

    @Test
    fun notificationWidgetButtonPostsAndRemovesTheNotification() {
        val intent = SettingsActivity.createSettingsIntent(app, "Notification")
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val mainButton = activity.findViewById<View>(R.id.settings_main_button)

        // One button toggles: the first click must post the notification, and the second must
        // remove it.
        mainButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(notifications.getNotification(WidgetNotificationHelper.WIDGET_ID))

        mainButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(notifications.getNotification(WidgetNotificationHelper.WIDGET_ID))
    }

    private fun addWidget(): Int {
        // createWidget registers an instance for the provider and returns its id, which getViewFor
        // later reads.
        val id = shadowOf(AppWidgetManager.getInstance(app))
            .createWidget(SearchWidgetProvider::class.java, R.layout.searchwidget_widget_homescreen)
        awaitUpdate()
        return id
    }

    private fun awaitUpdate() {
        val work = WorkManager.getInstance(app)
        // all over an empty list is true, so this also passes before any work exists. In that case
        // single() on the next line throws, as it does for two or more entries.
        waitFor { work.getWorkInfosForUniqueWork("searchwidget_update").get().all { it.state.isFinished } }
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfosForUniqueWork("searchwidget_update").get().single().state)
    }

    private fun waitFor(condition: () -> Boolean) {
        // Uses a wall-clock deadline. The condition is checked after each idle, so a condition met
        // in the last round still passes.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // The pause lets the server and worker threads progress between main-looper drains.
            Thread.sleep(20)
        }
    }

    /**
     * If the id is absent from the view, findViewById gives null and reading .text throws.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The server is started lazily, once for all tests of the class. Port 0 lets the system pick a
     * free port.
     */
    private companion object {
        /** This JVM's own server, on a free port. */
        val server: HttpServer by lazy { StubServer.start(0, StubServer.dataDir()) }
    }
}
