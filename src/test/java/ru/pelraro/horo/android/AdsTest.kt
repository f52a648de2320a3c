package ru.pelraro.horo.android

import android.app.Activity
import android.app.ActivityThread
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ads.AdvertisementOptions
import com.my.target.nativeads.banners.NativeAppwallBanner
import config.AdRemoteConfig
import config.AdVisualSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.util.ReflectionHelpers
import ru.pelraro.ads.mediation.AdMediationManager
import ru.pelraro.ads.mediation.MediationEvent
import ru.pelraro.ads.mediation.views.AdPager
import ru.pelraro.horo.android.ui.DescriptionActivity
import stubserver.StubServer
import java.net.URL

/** The ad layer against the replacement server: strip, statistics, service banners, appwall, switch, fallback. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    // the ad layer keeps what it resolved from Koin for the process: the Application Koin started with
    private val app get() = GlobalContext.get().get<Application>()
    private val fallback = object : AdRemoteConfig {
        override fun getFallbackBanners() = "[\"myTarget\",\"myTarget\"]"
        override fun getSurveyUrl() = "https://survey.example/"
    }

    private var loads = 0

    @Before
    fun setUp() {
        StubServer.ensureRunning()
        // HoroApp has started Koin and the ad layer with its service banners; the tests' slot and fallback
        init("1")
        AdMediationManager.addMediationEventListener { if (it is MediationEvent.MediationReceive) loads++ }
    }

    @After
    fun tearDown() {
        // the ad networks answer on their own threads: let this test's answers land in this test
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        AdMediationManager.showServiceBanner = true
        AdMediationManager.addMediationEventListener(null)
        stopKoin()
    }

    private fun init(slot: String) =
        AdMediationManager.init(AdvertisementOptions(targetId = 7, admanSlot = slot, versionCode = 1), fallback,
            AdVisualSettings(0, 0xFF000000.toInt()))

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun stats(): String = URL("http://127.0.0.1:${StubServer.PORT}/ads/stats").readText()

    private fun count(key: String) = Regex("\"$key\":(\\d+)").find(stats())?.groupValues?.get(1)?.toInt() ?: 0

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A strip in a bare screen, loaded as the screens do (onCreate, then fetchAds on resume), once the load is in. */
    private fun strip(): AdPager {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = AdPager(activity)
        activity.setContentView(pager, ViewGroup.LayoutParams(1080, 600))
        pager.onCreate()
        val before = loads
        pager.fetchAds(false)
        waitFor("mediation loaded") { loads > before }
        return pager
    }

    /** The strip of the description screen (the app sets it up once the screen's content is in), with [cards] cards. */
    private fun descriptionStrip(cards: Int): AdPager {
        val pager = Robolectric.buildActivity(DescriptionActivity::class.java).setup().get().findViewById<AdPager>(R.id.adRoulette)
        waitFor("$cards cards in the description screen's strip") { pager.adapter?.itemCount == cards }
        return pager
    }

    private fun launches() = app.getSharedPreferences("ad_mediation_preferences", 0).getInt("rate_baner_launches", 0)

    @Test
    fun descriptionScreenShowsServerBannersCountsShowsAndClicks() {
        val shows = count("shownOnScroll:1:101")
        val pager = descriptionStrip(3)
        waitFor("ad cards with titles") { texts(pager).any { it == "Star Map Pro" } }
        assertEquals(View.VISIBLE, pager.visibility)
        waitFor("show ping of the first banner") { count("shownOnScroll:1:101") > shows }

        val clicks = count("click:1:101")
        pager.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("click ping") { count("click:1:101") == clicks + 1 }
    }

    @Test
    fun fallbackBannersFromRemoteConfigWhenServerFails() {
        init("no-such-slot")
        val pager = strip()
        waitFor("two fallback cards") { pager.adapter?.itemCount == 2 }
        assertEquals("myTarget", AdMediationManager.currentBannerType().sourceName)
    }

    @Test
    fun rateBannerAfterEnoughLaunchesLeadsToTheStore() {
        // the server's Rate banner starts after 3 launches; the first load stores that counter
        descriptionStrip(3)
        // a launch reported while the previous one is still being counted is dropped (the interactor's
        // rule), so report launches until three are counted
        waitFor("three launches counted") { launches() >= 3 || AdMediationManager.onLaunch().let { false } }
        val pager = descriptionStrip(1)
        waitFor("rate banner") { texts(pager).contains(app.getString(R.string.ad_rate_initial)) }
        pager.findViewById<View>(R.id.ad_txt_yes_button).performClick()
        waitFor("rate-like banner") { texts(pager).contains(app.getString(R.string.ad_rate_like)) }
        pager.findViewById<View>(R.id.ad_txt_yes_button).performClick()
        assertEquals("market://details?id=${app.packageName}", shadowOf(pager.context as Activity).nextStartedActivity.dataString)
    }

    @Test
    fun appwallItemsAndTheirLink() {
        var banners: List<NativeAppwallBanner>? = null
        AdMediationManager.fetchAppwallBanners(object : AdMediationManager.AppwallListener {
            override fun onBannerLoaded(b: List<NativeAppwallBanner>) { banners = b }
        })
        waitFor("appwall") { banners != null }
        assertEquals(listOf("Weather Now", "Dream Book", "Daily Quotes"), banners!!.map { it.title })
        AdMediationManager.onAppwallBannerClick(banners!![1])
        // started through the Application the ad layer holds, so recorded by that Application's main thread
        val started = Shadow.extract<ShadowInstrumentation>(
            ReflectionHelpers.getField<ActivityThread>(app.baseContext, "mMainThread").instrumentation)
        val opened = { ReflectionHelpers.callInstanceMethod<Intent?>(started, "peekNextStartedActivity") }
        waitFor("link opened") { opened() != null }
        assertEquals(Intent.ACTION_VIEW, opened()!!.action)
        assertEquals("https://dreams.example/", opened()!!.dataString)
    }

    @Test
    fun adsSwitchedOffLeavesTheStripEmpty() {
        var state: Boolean? = null
        AdMediationManager.enableAdvertisment(false) { state = it; it }
        waitFor("switch") { state == false }
        state = null
        AdMediationManager.getAdvertismentState { state = it; it }
        waitFor("state") { state != null }
        assertEquals(false, state)
        val pager = strip()
        assertEquals(0, pager.adapter!!.itemCount)
        assertTrue(pager.visibility != View.VISIBLE)
        AdMediationManager.enableAdvertisment(true) { state = it; it }
        waitFor("switched back on") { state == true }
    }
}
