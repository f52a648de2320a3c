package ru.pelraro.ads.data

import app.ads.AdMediation
import app.ads.AdResult
import app.ads.BannerItem
import app.banner.Either as Either2
import ru.pelraro.ads.data.local.ConnState
import ru.pelraro.ads.data.local.PlatformSource
import ru.pelraro.ads.data.local.PreferenceSource
import ru.pelraro.ads.data.remote.mappers.FallbackMediationMapper
import ru.pelraro.ads.domain.model.AdSource
import ru.pelraro.ads.domain.model.BannerType

/**
 * Mediation comes from the fallbackMediation string. All other PlatformSource and PreferenceSource
 * calls go to the wrapped sources.
 */
class StorageDataSource(private val preferenceSource: PreferenceSource,
                        private val platformSource: PlatformSource,
                        private val fallbackMediation: String
) : LocalDataSource, PlatformSource by platformSource, PreferenceSource by preferenceSource {

    /**
     * Only Exception is caught here, unlike the remote path. An Error thrown while mapping
     * propagates.
     */
    override fun getAdMediation(): Either2<AdResult, AdMediation> = try {
        val mediation = FallbackMediationMapper().apply(fallbackMediation, preferenceSource.isAdvertismentEnabled())
        Either2.Right(mediation)
    } catch (ex: Exception) {
        Either2.Left(AdResult.Error(ex))
    }


    override fun getServiceBanner(): Either2<AdResult, List<BannerItem.ServiceBanner>> = try {
        // One ServiceBanner per service BannerType, with counters read through the delegated
        // sources.
        val banners = BannerType.getServiceTypes()
                .map { serviceBanner ->
                    BannerItem.ServiceBanner(
                            serviceBanner,
                            getStartcounter(serviceBanner),
                            getShowmaxCount(serviceBanner)
                    )
                }
        Either2.Right(banners)
    } catch (ex: Exception) {
        Either2.Left(AdResult.Error(ex))
    }


    override fun putServiceBanner(serviceBanners: List<BannerItem.ServiceBanner>): Either2<AdResult, Unit> =
            try {
                // Only start counters are written back; show-max counts are not. A failure midway
                // keeps the counters already saved.
                serviceBanners.forEach {
                    preferenceSource.setStartcounter(it.type, it.startCounter)
                }
                Either2.Right(Unit)
            } catch (ex: Exception) {
                Either2.Left(AdResult.Error(ex))
            }
}
