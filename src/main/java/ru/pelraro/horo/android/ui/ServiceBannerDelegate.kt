/*
 * Reacts to service banner button presses. Each handler picks an analytics event from the banner
 * state and the pressed button, and the positive handler may also take a follow-up action. A liked
 * rating opens the app's store page, and a disliked rating fetches feedback text through a lazily
 * resolved interactor and passes it to HoroTools.sendFeedback. A survey opens surveryUrl in a web
 * screen. All navigation goes through the injected Navigator, with the held activity as context.
 */
package ru.pelraro.horo.android.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import org.koin.androidx.scope.ScopeActivity

import ru.pelraro.ads.mediation.views.ServiceBannerListener
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState
import ru.pelraro.horo.android.HoroTools
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics
import ru.pelraro.horo.android.analytics.events.ServiceBannerEventProducer
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.domain.usecase.Usecase

class ServiceBannerDelegate(private val activity: ScopeActivity, private val navigator: Navigator, private val surveryUrl: String, private val analyticAgent: HoroscopeAnalytics, private val eventProducer: ServiceBannerEventProducer) : ServiceBannerListener {
    /**
     * The activity's Koin scope is kept only so that feedbackInteractor can be resolved from it on
     * first use.
     */
    private val scope = activity.scope

    /**
     * Showing a banner sends no event.
     */
    override fun onBannerShow(bannerType: ServiceBannerState) {
    }

    /**
     * Closing a rating banner is logged as a NEUTRAL click for its rate state. Closing any other
     * banner, such as SURVEY or SHARE, sends nothing.
     */
    override fun onCloseButtonPressed(bannerType: ServiceBannerState) {
        when (bannerType) {
            ServiceBannerState.RATE_INITIAL -> analyticAgent.sendEvent(eventProducer.rateBanner(ServiceBannerEventProducer.RateState.INIT, ServiceBannerEventProducer.ButtonClick.NEUTRAL))
            ServiceBannerState.RATE_DISLIKE -> analyticAgent.sendEvent(eventProducer.rateBanner(ServiceBannerEventProducer.RateState.DISLIKE, ServiceBannerEventProducer.ButtonClick.NEUTRAL))
            ServiceBannerState.RATE_LIKE -> analyticAgent.sendEvent(eventProducer.rateBanner(ServiceBannerEventProducer.RateState.LIKE, ServiceBannerEventProducer.ButtonClick.NEUTRAL))
            else -> {
            }
        }
    }

    /**
     * In each branch the analytics event is sent before any navigation or feedback call, so the
     * click is recorded even if that follow-up step throws. SHARE sends no event, and RATE_INITIAL
     * only logs.
     */
    override fun onPositiveButtonPressed(bannerType: ServiceBannerState) {
        when (bannerType) {
            ServiceBannerState.SHARE -> shareIt(activity)
            ServiceBannerState.RATE_LIKE -> {
                analyticAgent.sendEvent(eventProducer.rateBanner(ServiceBannerEventProducer.RateState.LIKE, ServiceBannerEventProducer.ButtonClick.YES))
                openPlayMarket(activity)
            }
            ServiceBannerState.RATE_DISLIKE -> {
                analyticAgent.sendEvent(eventProducer.rateBanner(ServiceBannerEventProducer.RateState.DISLIKE, ServiceBannerEventProducer.ButtonClick.YES))
                feedback()
            }
            ServiceBannerState.RATE_INITIAL -> analyticAgent.sendEvent(eventProducer.rateBanner(ServiceBannerEventProducer.RateState.INIT, ServiceBannerEventProducer.ButtonClick.YES))
            ServiceBannerState.SURVEY -> {
                analyticAgent.sendEvent(eventProducer.surveyBanner(ServiceBannerEventProducer.ButtonClick.YES))
                openSurvey()
            }
            else -> {
            }
        }
    }

    /**
     * A negative press only logs a NO click. Rating states map to their rate state, SURVEY uses
     * the survey event, and any other state is ignored.
     */
    override fun onNegativeButtonPressed(bannerType: ServiceBannerState) {
        when (bannerType) {
            ServiceBannerState.RATE_INITIAL -> analyticAgent.sendEvent(eventProducer.rateBanner(ServiceBannerEventProducer.RateState.INIT, ServiceBannerEventProducer.ButtonClick.NO))
            ServiceBannerState.RATE_DISLIKE -> analyticAgent.sendEvent(eventProducer.rateBanner(ServiceBannerEventProducer.RateState.DISLIKE, ServiceBannerEventProducer.ButtonClick.NO))
            ServiceBannerState.RATE_LIKE -> analyticAgent.sendEvent(eventProducer.rateBanner(ServiceBannerEventProducer.RateState.LIKE, ServiceBannerEventProducer.ButtonClick.NO))
            ServiceBannerState.SURVEY -> analyticAgent.sendEvent(eventProducer.surveyBanner(ServiceBannerEventProducer.ButtonClick.NO))
            else -> {
            }
        }
    }

    private fun shareIt(activity: Activity) {
        // Sharing does nothing here.
    }

    /**
     * First tries the dedicated store screen. If no activity can handle it,
     * ActivityNotFoundException triggers a fallback to a web screen that opens the store's details
     * page, with this app's package name as the id query parameter.
     */
    private fun openPlayMarket(context: Context) {
        // The package name is read before the try so the catch block can build the fallback
        // address from it.
        val packageName = context.packageName
        try {
            navigator.doNavigation(ScreenType.GOOGLE_PLAY_SELF, context).execute()
        } catch (e: ActivityNotFoundException) {
            navigator.doNavigation(ScreenType.WEB, context).withOptions {
                it.apply {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                }
            }.execute()
        }
    }

    /**
     * Opens surveryUrl in the web screen and adds FLAG_ACTIVITY_NEW_TASK to the intent. There is
     * no fallback here of the kind openPlayMarket has.
     */
    private fun openSurvey() {
        navigator.doNavigation(ScreenType.WEB, activity).withOptions {
            it.apply {
                data = Uri.parse(surveryUrl)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }.execute()
    }

    /**
     * Resolved from the scope only on the first feedback() call, so banners that never reach a
     * dislike-and-yes press never create the interactor. SYNCHRONIZED makes concurrent first calls
     * share one instance.
     */
    private val feedbackInteractor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get<GetFeedbackInteractor>() }
    private fun feedback() {
        // The interactor takes no input. On success the returned string is passed to
        // HoroTools.sendFeedback together with the held activity.
        feedbackInteractor.execute(Params.Void(), object : Usecase.Callback<String> {
            override fun onComplete(result: String) {
                HoroTools.sendFeedback(activity, result)
            }

            override fun onError(error: Failure) {
                // Errors are ignored.
            }
        })
    }
}
