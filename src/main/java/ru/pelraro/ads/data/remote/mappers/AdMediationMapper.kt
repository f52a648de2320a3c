/*
 * Turns a mediation response into the domain AdMediation. Ad banners, service banners and settings
 * are mapped separately, and any absent list becomes an empty one.
 */
package ru.pelraro.ads.data.remote.mappers

import app.ads.AdMediation
import app.ads.BannerItem
import app.ads.MediationSettings
import ru.pelraro.ads.data.dto.AdMediationTO
import ru.pelraro.ads.domain.model.AdSource
import ru.pelraro.ads.domain.model.BannerType

internal class AdMediationMapper {

    /**
     * z is passed through as isAdvertisementEnabled. Throws IllegalArgumentException unless version is
     * exactly "2.1" and mgslist is present.
     */
    fun apply(t: AdMediationTO, z: Boolean): AdMediation {
        if (t.version != "2.1") {
            throw IllegalArgumentException("wrong version received")
        }
        val mgslist = t.mgslist ?: throw IllegalArgumentException("no ads and settings")
        // Each banner needs at least one statistic of type "click" and one of type
        // "shownOnScroll", or first() throws NoSuchElementException; a null url becomes "". With
        // two click entries, only the first URL is used.
        val banners: List<BannerItem.AdBanner>? = mgslist.banners?.map {
            BannerItem.AdBanner(
                source = AdSource.fromCode(it.mediation),
                clickUrl = it.statistics.filter { it.type == "click" }.first()
                    .url.orEmpty(),
                showUrl = it.statistics.filter { it.type == "shownOnScroll" }.first()
                    .url.orEmpty(),
                isClosable = it.isClosable,
                externalId = it.externId
            )
        }
        val serviceBanners = mgslist.serviceBanners?.map {
            val type: BannerType = BannerType.fromCode(it.type)
            BannerItem.ServiceBanner(
                type = type,
                startCounter = it.startCounter,
                impressionCounter = it.impressionsCounter
            )
        }
        // Every settings field stays null when settings is absent, since each one is read through
        // a safe call; mediation codes map to AdSource one by one, in order.
        val adMediationSettings = MediationSettings(
            first = mgslist.settings?.first,
            interval = mgslist.settings?.interval,
            boldTitle = mgslist.settings?.boldTitle,
            mediation = mgslist.settings?.mediation?.map { AdSource.fromCode(it) }
        )
        // For example, a response with both banners and serviceBanners null yields empty adBanners
        // and serviceBanners lists.
        return AdMediation(
            isAdvertisementEnabled = z,
            adBanners = banners ?: emptyList(),
            serviceBanners = serviceBanners ?: emptyList(),
            mediationSettings = adMediationSettings
        )
    }

}
