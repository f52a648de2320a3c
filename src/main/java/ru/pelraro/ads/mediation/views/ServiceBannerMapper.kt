/*
 * Builds a one-element ViewBanner list from a single service banner. The counters come from the
 * item, and the texts and image come from the preconfigured entry for the given state. The caller
 * passes the state in, rather than having it derived from the item's type.
 */
package ru.pelraro.ads.mediation.views

import app.ads.BannerItem
import ru.pelraro.ads.mediation.ownbanners.GenericBanner
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBanner
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState
import ru.pelraro.ads.mediation.views.viewmodel.ViewBanner

class ServiceBannerMapper {

    fun apply(t: BannerItem.ServiceBanner, type: ServiceBannerState, preconfigured: Map<ServiceBannerState, GenericBanner>): List<ViewBanner> {
        // A missing entry leaves the three texts and the image null.
        val banner = preconfigured[type]
        return listOf(
                ServiceBanner(
                        type,
                        t.startCounter,
                        t.impressionCounter,
                        banner?.positiveText,
                        banner?.negativeText,
                        banner?.mainText,
                        banner?.mainImage))
    }

}
