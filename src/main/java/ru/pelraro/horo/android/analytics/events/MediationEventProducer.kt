/*
 * Builds the advertising and mediation analytics events. Each public method picks an event
 * resource through the inherited produce. Most also attach string options: ad source, screen,
 * position, quantity or display case. Numbers and flags become decimal text, so every option value
 * is a string.
 */
package ru.pelraro.horo.android.analytics.events

import android.content.Context
import ru.pelraro.ads.domain.model.BannerType
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.analytics.AnalyticsEvent

class MediationEventProducer(context: Context) : BasicEventProducer(context) {

    /**
     * Sends the same option keys as partImpression and differs only in the event resource.
     */
    private fun fullImpression(adSource: String, horoscope: String, position: Int): AnalyticsEvent {
        return produce(R.string.advertisment_full_impression).withOptions(
                mapOf(
                        "adSource" to adSource,
                        "horoscopeScreen" to horoscope,
                        "position" to position.toString()
                )
        )
    }

    private fun partImpression(adSource: String, horoscope: String, position: Int): AnalyticsEvent {
        return produce(R.string.advertisment_part_impression).withOptions(
                mapOf(
                        "adSource" to adSource,
                        "horoscopeScreen" to horoscope,
                        "position" to position.toString()
                )
        )
    }

    /**
     * Chooses between the full and partial impression events, passing the arguments through
     * unchanged.
     */
    fun impression(fullImpression: Boolean, source: String, screen: String, position: Int): AnalyticsEvent {
        return when (fullImpression) {
            true -> fullImpression(source, screen, position)
            false -> partImpression(source, screen, position)
        }
    }

    /**
     * Only MY_TARGET has its own event; any other banner type is reported as a service banner
     * show, with no options.
     */
    fun adShowed(type: BannerType): AnalyticsEvent {
        return when (type) {
            BannerType.MY_TARGET -> produce(R.string.advertisment_myTarget_receive)
            else -> produce(R.string.advertisment_service_banner_show)
        }
    }

    /**
     * The ad count is sent as text under "adQty", for example 3 becomes "3".
     */
    fun jsonReceive(source: String, adQuantity: Int): AnalyticsEvent {
        return produce(R.string.advertisment_mediation_ack).withOptions(mapOf(
                "adSource" to source,
                "adQty" to adQuantity.toString()
        ))
    }

    /**
     * The case number is only passed through as text; nothing here checks its range.
     */
    fun impressionCase(caseNumber: Int, source: String): AnalyticsEvent {
        return produce(R.string.advertisment_impression).withOptions(mapOf(
                "adDisplayCase" to caseNumber.toString(),
                "adSource" to source
        ))
    }

    /**
     * Unlike impression, the full-impression flag here is an Int and is sent as its decimal text
     * under "isFullImpression".
     */
    fun clickAd(source: String, screen: String, fullImpression: Int, position: Int): AnalyticsEvent {
        return produce(R.string.advertisment_ad_click)
                .withOptions(mapOf(
                        "adSource" to source,
                        "horoscopeScreen" to screen,
                        "isFullImpression" to fullImpression.toString(),
                        "position" to (position).toString()
                ))
    }
}
