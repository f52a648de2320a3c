/*
 * A process-wide singleton that holds ad settings and turns Koin-injected interactors into
 * callback-style calls. One of the init overloads must run first: it loads the DI modules and
 * fills the lateinit settings. Each wrapper passes a callback and a command to an interactor,
 * folds the result, and calls the caller's function only from the second branch. The one exception
 * is incrementAllServiceBannerCounters, which calls fn from both branches. The mutable fields hold
 * shared banner state.
 */
package ru.pelraro.ads.mediation

import app.banner.BannerCommand
import app.banner.BannerCounterAction
import app.banner.ShowBannersEvent
import app.ads.AdOptions
import app.ads.BannerItem
import app.ads.interactors.AdStatusInteractor
import app.ads.interactors.BannerCounterEffect
import app.ads.interactors.ClickBannerInteractor
import app.ads.interactors.EnableAdvertisementEffect
import app.ads.interactors.GetAppwallBanners
import app.ads.interactors.GetBannerCounters
import ads.di.loadModules
import com.my.target.nativeads.banners.NativeAppwallBanner
import config.AdRemoteConfig
import config.AdVisualSettings
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.pelraro.ads.domain.model.BannerType
import ru.pelraro.ads.mediation.ownbanners.GenericBanner
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState

@Suppress("MemberVisibilityCanBePrivate")
object AdMediationManager : KoinComponent {

    /**
     * Koin's inject() is lazy, so each interactor is resolved on its first use, which only works
     * once loadModules has run in init.
     */
    private val writeCounters: BannerCounterEffect by inject()
    private val appwallBanners: GetAppwallBanners by inject()
    private val clickAppwallBanner: ClickBannerInteractor by inject()
    private val setAdvertismentStatus: EnableAdvertisementEffect by inject()
    private val getAdvertismentStatus: AdStatusInteractor by inject()
    private val getServiceBannerCounters: GetBannerCounters by inject()

    /**
     * Only the three-argument init sets this, so reading it after the two-argument overload alone
     * throws UninitializedPropertyAccessException.
     */
    lateinit var adOptions: AdOptions
        private set
    lateinit var adRemoteConfig: AdRemoteConfig
        private set
    lateinit var adVisualSettings: AdVisualSettings
        private set

    interface AppwallListener {
        fun onBannerLoaded(banners: List<NativeAppwallBanner>)
    }

    val serviceBanners: MutableMap<ServiceBannerState, GenericBanner> = HashMap()

    internal var showServiceBanner: Boolean = true

    internal var currentBanners: List<BannerItem> = emptyList()

    internal var isSwitched: Boolean = false

    internal var workListeners: MediationWorkListener? = null

    var forceAdType: String? = null

    /**
     * Only the first item decides the type, and an empty list gives UNKNOWN. An AdBanner is mapped
     * from its source code through fromCode, and a ServiceBanner carries its own type.
     */
    fun currentBannerType(): BannerType =
        if (currentBanners.isEmpty()) BannerType.UNKNOWN
        else when (currentBanners[0]) {
            is BannerItem.AdBanner -> BannerType.fromCode((currentBanners[0] as BannerItem.AdBanner).source.code)
            is BannerItem.ServiceBanner -> (currentBanners[0] as BannerItem.ServiceBanner).type
        }

    fun init(adOptions: AdOptions, remoteConfig: AdRemoteConfig, adVisualSettings: AdVisualSettings) {
        loadModules()
        this.adOptions = adOptions
        this.adVisualSettings = adVisualSettings
        this.adRemoteConfig = remoteConfig
    }

    /**
     * Leaves adOptions untouched, so it keeps whatever an earlier three-argument call set, or
     * stays uninitialized.
     */
    fun init(remoteConfig: AdRemoteConfig, adVisualSettings: AdVisualSettings) {
        loadModules()
        this.adVisualSettings = adVisualSettings
        this.adRemoteConfig = remoteConfig
    }

    fun addMediationEventListener(workListeners: MediationWorkListener?) {
        this.workListeners = workListeners
    }

    // Event code 7 is logged on show, 8 on click
    fun onAdShown(type: String, shownUrl: String) {
        AdMediationEventListener.logEvent(7, type, null)
    }

    fun onAdClicked(type: String, clickUrl: String) {
        AdMediationEventListener.logEvent(8, type, clickUrl)
    }

    /**
     * Sends the view-counter reset action; fn runs on either outcome, so the caller is always
     * resumed.
     */
    fun incrementAllServiceBannerCounters(fn: () -> Unit) {
        writeCounters({
            it.fold(
                {
                    fn()
                },
                {
                    fn()
                }
            )
        }, BannerCounterAction.ResetViewCounter())
    }

    /**
     * Sends the launch-counter reset action, and both outcomes are ignored.
     */
    fun onLaunch() {
        writeCounters({
            it.fold({ }, { })
        }, BannerCounterAction.ResetLaunchCounter())
    }

    fun onAppwallBannerClick(banner: NativeAppwallBanner) {
        clickAppwallBanner({ }, ShowBannersEvent.ClickBanner(banner))
    }

    /**
     * fn receives the Boolean from the second branch; on the first branch the caller gets no
     * callback at all.
     */
    fun enableAdvertisment(enabled: Boolean, fn: (Boolean) -> Boolean) {
        setAdvertismentStatus({
            it.fold(
                { },
                {
                    fn(it)
                }
            )
        }, BannerCommand.SetAdvertisementStatus(enabled))
    }

    /**
     * Sends a no-op command just to read the status; fn runs only on the second branch.
     */
    fun getAdvertismentState(fn: (Boolean) -> Boolean) {
        getAdvertismentStatus({
            it.fold(
                { },
                {
                    fn(it)
                }
            )
        }, BannerCommand.NoOpCommand())
    }

    /**
     * A null listener still triggers the fetch, but the banners are then dropped.
     */
    fun fetchAppwallBanners(listener: AppwallListener?) {
        appwallBanners({
            it.fold(
                { },
                {
                    listener?.onBannerLoaded(it)
                    it
                }
            )
        }, Unit)
    }

    /**
     * The String that fn returns goes nowhere outside the fold.
     */
    fun getBannerCouters(fn: (Map<BannerType, Triple<Int, Int, Int>>) -> String) {
        getServiceBannerCounters({
            it.fold(
                { },
                {
                    fn(it)
                }
            )
        }, Unit)
    }
}
