/*
 * Sealed banner type with two cases: ad banners that carry URLs and an id, and service banners
 * that carry a type and two counters.
 */
package app.ads

import ru.pelraro.ads.domain.model.AdSource
import ru.pelraro.ads.domain.model.BannerType

sealed class BannerItem {

    /**
     * Banner served from an AdSource, holding click and show URLs, a closable flag and a numeric
     * external id.
     */
    data class AdBanner(
        val source: AdSource,
        val clickUrl: String,
        val showUrl: String,
        val isClosable: Boolean,
        val externalId: Long
    ) : BannerItem() {

        override fun toString(): String = "AdBanner" +
            "(source=$source, clickUrl=$clickUrl, showUrl=$showUrl, isClosebale=$isClosable, externalId=$externalId)"
    }


    /**
     * Non-ad banner keyed by BannerType, with start and impression counters.
     */
    data class ServiceBanner(
        val type: BannerType,
        val startCounter: Int,
        val impressionCounter: Int
    ) : BannerItem() {

        override fun toString(): String = "ServiceBanner" +
            "(type=$type, startCounter=$startCounter, impressiontCounter=$impressionCounter)"
    }
}
