/*
 * Drives an ad pager view: it loads a mediated banner list, renders Loading, Hidden or Loaded
 * states, and reports each step as a MediationEvent to AdMediationManager's listeners. The current
 * banner list and the isSwitched flag live in the shared AdMediationManager object rather than in
 * this presenter. The error and carousel handlers send that list to an interactor, write the
 * returned list back and re-render it through BannerListStateMapper. subscribe starts the first
 * load, and onDestroy cancels the long-running interactors.
 */
package ru.pelraro.ads.mediation.views

import app.ads.BannerItem
import app.banner.BannerCommand
import app.banner.BannerCounterAction
import app.banner.BannerViewAction
import app.ads.interactors.BannerCounterEffect
import app.ads.interactors.ConfigHolder
import app.ads.interactors.GetAdBannersEffect
import app.ads.interactors.GetMediationBanners
import app.ads.interactors.GetServiceBanner
import app.ads.interactors.LogBannerEffect
import app.ads.interactors.SlotStateStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import ru.pelraro.ads.domain.model.BannerType
import ru.pelraro.ads.mediation.AdMediationManager
import ru.pelraro.ads.mediation.MediationEvent
import ru.pelraro.ads.mediation.MediationWorkListener
import ru.pelraro.ads.mediation.ownbanners.GenericBanner
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState
import viewstate.ContentState
import viewstate.PagerState

class AdPagerPresenter(val view: AdPagerContract.AdPagerView?) : AdPagerContract.AdPagerPresenter, KoinComponent {

    /**
     * Each interactor is resolved from Koin on first access, so onDestroy creates any interactor
     * it cancels that was never used.
     */
    private val interactor: GetMediationBanners by lazy { get() }
    private val switchBanners: GetAdBannersEffect by lazy { get() }
    private val writeCounterInteractor: BannerCounterEffect by lazy { get() }
    private val logBannerInteractor: LogBannerEffect by lazy { get() }
    private val serviceBannerInteractor: GetServiceBanner by lazy { get() }
    private val removeBannerInteractor: SlotStateStore by lazy { get() }
    private val holdOnlyOneAdBanner: ConfigHolder by lazy { get() }
    /**
     * Resolved under a named qualifier and handed to every mapper call, so service banner slots in
     * a rendered list can be built from these ready-made banners.
     */
    val preconfiguredBanners: Map<ServiceBannerState, GenericBanner> by lazy { get(named("preconfiguredServiceBanners")) }

    override fun onCreate() {

    }

    override fun subscribe() {
        load()
    }

    /**
     * Loading is rendered before the request, so the view shows progress until the result arrives.
     * On the left branch the pager is hidden. On the right branch, first is the banner list and
     * second carries the source and case number reported in the events.
     */
    fun load() {
        view?.render(PagerState.Loading)
        AdMediationManager.workListeners?.onEvent(MediationEvent.RequestMediationSent())
        interactor.execute(onSuccess = {
            it.fold({
                view?.render(PagerState.Hidden)
                return@fold it
            }, {
                AdMediationManager.currentBanners = it.first
                // Resetting the flag gives a freshly loaded list one more switch attempt in
                // onAdvertismentError before errors start deleting banners.
                AdMediationManager.isSwitched = false
                AdMediationManager.workListeners?.onEvent(MediationEvent.MediationReceive(it.second.bannerSource, it.first.size))
                AdMediationManager.workListeners?.onEvent(MediationEvent.AdImpressionCase(it.second.caseNumber, it.second.source))
                view?.render(ContentState.Loaded(BannerListStateMapper().apply(it.first, preconfiguredBanners)))
                return@fold it
            })
        }, params = Unit)
    }

    /**
     * The banner type is found by passing the state's toString to BannerType.fromCode, so state
     * names must match type codes. Both fold branches are empty, so the counter result is ignored.
     */
    override fun onServiceBannerShow(serviceBannerState: ServiceBannerState) {
        AdMediationManager.workListeners?.onEvent(MediationEvent.ServiceBannerShow(serviceBannerState))
        writeCounterInteractor.execute({
            it.fold({
            }, {

            })
        }, BannerCounterAction.IncrementViewCounter(BannerType.fromCode(serviceBannerState.toString())))
    }

    override fun onDestroy() {
        interactor.cancel()
        switchBanners.cancel()
        serviceBannerInteractor.cancel()
        removeBannerInteractor.cancel()
        holdOnlyOneAdBanner.cancel()
    }

    override fun onAdvertismentEvent(eventType: AdEventType, position: Int) {
        val banners = AdMediationManager.currentBanners
        // Positions outside the shared list are ignored, for example an event from a view still
        // showing an older, longer list.
        if (position >= 0 && position < banners.size) {
            // The cast throws ClassCastException if the item at this position is any BannerItem
            // other than AdBanner.
            val banner = banners[position] as BannerItem.AdBanner
            when (eventType) {
                AdEventType.SHOW -> {
                    AdMediationManager.workListeners?.onEvent(MediationEvent.AdBannerShowed(BannerType.fromCode(banner.source.code)))
                    logBannerInteractor.execute({
                        it.fold({
                        }, {

                        })
                    }, BannerViewAction.ShowBanner(banner))
                }
                AdEventType.CLICK -> {
                    AdMediationManager.workListeners?.onEvent(MediationEvent.AdBannerClicked(BannerType.fromCode(banner.source.code)))
                    logBannerInteractor.execute({
                        it.fold({
                        }, {

                        })
                    }, BannerViewAction.ClickBanner(banner))
                }
            }
        }
    }

    /**
     * Only RATE_INITIAL reacts to POSITIVE or NEGATIVE, by fetching the RATE service banner and
     * rendering it as RATE_LIKE or RATE_DISLIKE. For any other state these buttons recurse as
     * CLOSE.
     */
    override fun onServiceBannerClicked(serviceBannerState: ServiceBannerState, buttonType: ServiceBannerButton) {
        when (buttonType) {
            ServiceBannerButton.POSITIVE -> {
                when (serviceBannerState) {
                    ServiceBannerState.RATE_INITIAL -> {
                        serviceBannerInteractor.execute({
                            it.fold({
                            }, {
                                view?.render(ContentState.Loaded(ServiceBannerMapper().apply(it, ServiceBannerState.RATE_LIKE, preconfiguredBanners)))
                                return@fold it
                            })
                        }, BannerCommand.ServiceBanner(BannerType.RATE))
                    }
                    else -> {
                        onServiceBannerClicked(serviceBannerState, ServiceBannerButton.CLOSE)
                    }
                }
            }
            ServiceBannerButton.NEGATIVE -> {
                when (serviceBannerState) {
                    ServiceBannerState.RATE_INITIAL -> {
                        serviceBannerInteractor.execute({
                            it.fold({
                            }, {
                                view?.render(ContentState.Loaded(ServiceBannerMapper().apply(it, ServiceBannerState.RATE_DISLIKE, preconfiguredBanners)))
                                return@fold it
                            })
                        }, BannerCommand.ServiceBanner(BannerType.RATE))
                    }
                    else -> {
                        onServiceBannerClicked(serviceBannerState, ServiceBannerButton.CLOSE)
                    }
                }
            }
            // CLOSE sets the launch counter for this banner type to 0, then reloads the whole
            // pager, but only if the counter write succeeds.
            ServiceBannerButton.CLOSE -> {
                writeCounterInteractor.execute({
                    it.fold({
                    }, {
                        load()
                    })
                }, BannerCounterAction.SetLaunchCounter(BannerType.fromCode(serviceBannerState.toString()), 0))
            }
            else -> {
            }
        }
    }

    /**
     * The first error on a loaded list swaps in an alternative set once. Later errors remove only
     * the failing slot. For example, with isSwitched false, an error at position 2 sends
     * SwitchBanners; after that succeeds, a second error at 2 sends DeleteBanner(list, 2).
     */
    override fun onAdvertismentError(position: Int) {
        val mediation = AdMediationManager
        if (!mediation.isSwitched) {
            switchBanners.execute({
                it.fold({ }, {
                    // The flag is set only on success, so a failed switch leaves the next error to
                    // try switching again.
                    mediation.currentBanners = it
                    mediation.isSwitched = true
                    view?.render(ContentState.Loaded(BannerListStateMapper().apply(it, preconfiguredBanners)))
                    return@fold it
                })
            }, BannerCommand.SwitchBanners(mediation.currentBanners))
        } else {
            removeBannerInteractor.execute({
                it.fold({
                }, {
                    mediation.currentBanners = it
                    view?.render(ContentState.Loaded(BannerListStateMapper().apply(it, preconfiguredBanners)))
                    return@fold it
                })
            }, BannerCommand.DeleteBanner(mediation.currentBanners, position))
        }
    }

    override fun onCarouselDetected(position: Int) {
        val mediation = AdMediationManager
        // With zero or one banner there is nothing to trim, so no HoldOnlyBanner request is made;
        // the interactor receives the position to keep.
        if (mediation.currentBanners.size > 1) {
            holdOnlyOneAdBanner.execute({
                it.fold({
                }, {
                    mediation.currentBanners = it
                    view?.render(ContentState.Loaded(BannerListStateMapper().apply(it, preconfiguredBanners)))
                    return@fold it
                })
            }, BannerCommand.HoldOnlyBanner(mediation.currentBanners, position))
        }
    }
}
