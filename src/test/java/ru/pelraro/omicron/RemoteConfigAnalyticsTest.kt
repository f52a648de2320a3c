/*
 * Checks four paths of the app's remote config and analytics: the config HoroApp loads reaching
 * the flag repository, segments, ad config and remote log switch; the loader falling back from
 * server to cache to defaults; the JSON parser's accepted and rejected inputs; and one analytics
 * event or install referrer reaching every client. The shared listener appends one word per
 * callback to events, so a test asserts the callbacks and their order and clears the list between
 * loads. In the fallback test the order matters: the first load must write the cache before the
 * server stops.
 */
package ru.pelraro.omicron

import android.content.Context
import android.content.Intent
import android.os.Looper
import cache.CacheKey
import concurrency.DefaultExecutorProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import retrieval.ConfigRetriever
import ru.pelraro.horo.android.HoroApp
import ru.pelraro.horo.android.LogRemote
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.analytics.AnalyticAgent
import ru.pelraro.horo.android.analytics.AnalyticsEvent
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics
import ru.pelraro.horo.android.analytics.clients.ConsoleAnalyticsDelegate
import ru.pelraro.horo.android.analytics.clients.FirebasePerformanceTracker
import ru.pelraro.horo.android.analytics.clients.MyTrackerAgentDelegate
import ru.pelraro.horo.android.analytics.events.SimpleEventProducer
import ru.pelraro.horo.android.analytics.events.withOptions
import ru.pelraro.horo.android.api.FirebaseRemoteData
import ru.pelraro.horo.android.data.remote_config.OmicronRepository
import ru.pelraro.omicron.retriever.JsonConfigParser
import ru.pelraro.omicron.retriever.OkHttpRetriever
import ru.pelraro.omicron.retriever.ParseException
import ru.pelraro.omicron.storage.SerializationDataStorage
import schedule.PrefsTimetable
import segments.SegmentProvider
import stubserver.StubServer
import java.io.File
import java.net.ServerSocket
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = HoroApp::class)
class RemoteConfigAnalyticsTest {
    /**
     * Stops the global Koin context after each test, so the next test's Application can start it
     * again.
     */
    @After
    fun tearDown() = stopKoin()

    private val app: Context get() = RuntimeEnvironment.getApplication()

    /** HoroApp loads the remote config at start: its flags and segments reach their readers. */
    @Test
    fun configFromServerReachesItsReaders() {
        val flags = OmicronRepository(Omicron.getInstance(), app)
        assertTrue(flags.popupLauncherOn)            // false by default, true in the server's file
        assertFalse(flags.optOutNotificationOn)
        assertEquals("a", SegmentProvider.getSegments()["ab_group"])

        // the ad layer's remote config and the remote log switch read the same config
        val adRemoteConfig = FirebaseRemoteData()
        // Runs the main-thread tasks queued so far, so surveyUrl is read only after they have run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("http://127.0.0.1:8088/omicron/survey?from=config", adRemoteConfig.surveyUrl)
        assertTrue(LogRemote.isLogEnabled())                 // this device's id is listed
        LogRemote.log("line")
        LogRemote.sendLog()
        // The remote log write shows up as a FirebaseDatabase log line of the form logs/<device
        // id>/... = line.
        assertTrue(ShadowLog.getLogs().any {
            it.tag == "FirebaseDatabase" && it.msg.startsWith("logs/" + LogRemote.getDeviceId() + "/") && it.msg.endsWith(" = line\n")
        })
    }

    /**
     * Listener callbacks in the order they came; cleared after each expected sequence so the next
     * load starts empty.
     */
    private val events = mutableListOf<String>()
    private val listener = object : Options.Listener {
        override fun onCacheLoaded(key: CacheKey, expired: Boolean) { events += "cache" }
        override fun onCacheMissing(key: CacheKey) { events += "missing" }
        override fun onConfigUpdated(key: CacheKey) { events += "updated" }
        override fun onFreshLoaded(key: CacheKey) { events += "fresh" }
        override fun onTimeout(key: CacheKey) { events += "timeout" }
    }

    /**
     * Each call builds a new loader over the same storage dir, so only the files in dir carry a
     * config from one call to the next; latest is whatever the loader settled on.
     */
    private fun load(port: Int, path: String, dir: File): RetrieverConfig {
        val options = Options().apply {
            scheme = "http"; host = "127.0.0.1:$port"; this.path = path; appId = "horo-android"
            timeoutSeconds = 3f; mode = Options.Mode.WAIT_FOR_ACTUAL; listener = this@RemoteConfigAnalyticsTest.listener
        }
        val prefs = app.getSharedPreferences("test_timetable", Context.MODE_PRIVATE)
        val logic = LogicFactory(SerializationDataStorage(dir), ConfigRetriever(OkHttpRetriever(null, false), JsonConfigParser(), listener),
            PrefsTimetable(prefs, ::Date), DefaultExecutorProvider()).create(options)
        logic.load()
        return logic.latest
    }

    @Test
    fun serverDownOrBadConfigFallsBackToCacheThenDefaults() {
        // Binds port 0 to get a free port, then closes it for the stub server; the number stays
        // known, so the last load still aims at that port after the server is stopped.
        val port = ServerSocket(0).use { it.localPort }
        val dir = File(app.filesDir, "omicron")
        val server = StubServer.start(port, StubServer.dataDir())
        try {
            val fresh = load(port, "/omicron/config", dir)
            assertEquals(3, fresh.version)
            assertEquals("default/new", fresh.name)
            assertEquals("Google Play", fresh.getString("gp_label", ""))
            // A successful server load reports updated first, then fresh.
            assertEquals(listOf("updated", "fresh"), events)
            events.clear()
            // a page that is no config: nothing cached under that key, so the defaults
            assertFalse(load(port, "/omicron/survey", dir).getBoolean("popup_launcher_on", false))
            assertEquals(listOf("missing"), events)
            events.clear()
        } finally {
            server.stop(0)
        }
        // The server is down now, so the config written by the first load under this path is used,
        // and only cache is reported.
        val cached = load(port, "/omicron/config", dir)
        assertEquals(listOf("cache"), events)
        assertTrue(cached.getBoolean("popup_launcher_on", false))
        // The cached config's segments come back as its headers.
        assertEquals("a", cached.headers["ab_group"])
    }

    @Test
    fun parserKeepsNestedValuesAsTextAndRejectsBadConfigs() {
        val config = JsonConfigParser().parse(
            """{"config_v":7,"cond_s":"c","config":{"on":true,"n":2,"list":[1,2]},"segments":{"g":"b"}}""")
        assertTrue(config.getBoolean("on"))
        // A nested array is kept as its JSON text, not parsed into a list.
        assertEquals("[1,2]", config.getString("list", null))
        assertEquals(mapOf("g" to "b"), config.headers)
        // Three rejects: no config_v or config, a null value inside config, and input that is not
        // JSON; each must throw ParseException.
        for (bad in listOf("""{"cond_s":"c"}""", """{"config_v":1,"cond_s":"c","config":{"a":null}}""", "<html>")) {
            try {
                JsonConfigParser().parse(bad)
                fail("parsed $bad")
            } catch (expected: ParseException) {
            }
        }
    }

    /** One event reaches every client, even when a client before it throws. */
    @Test
    fun analyticsEventReachesEveryClient() {
        val failing = object : AnalyticAgent {
            override fun startSession(context: Context) {}
            override fun stopSession(context: Context) {}
            // Throws on every event; placed first in the client list, so the two later clients
            // show the event still reaches them.
            override fun sendEvent(avt: AnalyticsEvent) = throw IllegalStateException("down")
        }
        val analytics = HoroscopeAnalytics(listOf(failing, ConsoleAnalyticsDelegate(), MyTrackerAgentDelegate()),
            FirebasePerformanceTracker(app))
        analytics.sendEvent(SimpleEventProducer(app).produce(R.string.app_launch).withOptions(mapOf("Type" to "First")))
        val logged = ShadowLog.getLogs().map { it.tag to it.msg }
        // The whole log is the failure message, so a miss shows what was logged instead.
        assertTrue(logged.toString(), ("ConsoleAnalytics" to "app_launch = { Type : First }") in logged)
        assertTrue(logged.toString(), logged.any { it.first == "MyTracker" && it.second.startsWith("event app_launch {Type=First") })
    }

    /** The manifest's install-referrer receiver hands the referrer to the tracker. */
    @Test
    fun installReferrerReachesTracker() {
        // Limited to the app's package, so the manifest's receiver gets it; idling the looper then
        // lets it run before the log is checked.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName)
            .putExtra("referrer", "utm_source=store"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogs().any { it.tag == "MyTracker" && it.msg == "referrer utm_source=store" })
    }
}
