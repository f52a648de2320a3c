/*
 * Turns a list of BannerItem into a ViewBanner list of the same length and order. Ad banners
 * become MyTargetBanner with their show and click URLs. Service banners become ServiceBanner, with
 * counters from the item and texts and image from the preconfigured entry for the state derived
 * from the item's type.
 */
package ru.pelraro.ads.mediation.views

import app.ads.BannerItem
import ru.pelraro.ads.mediation.ownbanners.GenericBanner
import ru.pelraro.ads.mediation.views.viewmodel.MyTargetBanner
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBanner
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState
import ru.pelraro.ads.mediation.views.viewmodel.ViewBanner

class BannerListStateMapper {

    fun apply(t: List<BannerItem>, preconfigured: Map<ServiceBannerState, GenericBanner>): List<ViewBanner> {

        val list = ArrayList<ViewBanner>(t.size)
        t.forEach {
            val banner = when (it){
                is BannerItem.AdBanner ->
                    MyTargetBanner(it.showUrl, it.clickUrl)
                is BannerItem.ServiceBanner -> {
                    val type = ServiceBannerState.fromBannerType(it.type)
                    // When the map has no entry for this state, the three texts and the image are
                    // passed as null while both counters still come from the item.
                    val banner = preconfigured[type]
                    ServiceBanner(type,
                        it.startCounter,
                        it.impressionCounter,
                        banner?.positiveText,
                        banner?.negativeText,
                        banner?.mainText,
                        banner?.mainImage)
                }
            }
            list.add(banner)
        }
        return list
    }
}
