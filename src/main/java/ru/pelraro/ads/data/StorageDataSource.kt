/*
 * Serves local data: a mediation parsed from a fallback string given at construction, and
 * service-banner counters kept through the preference source. Each method wraps its work in
 * try/catch, so failures come back as AdResult.Error in a Left rather than being thrown. Platform
 * and preference members are delegated to the two sources passed in.
 */
package ru.pelraro.ads.data

import app.ads.AdMediation
import app.ads.AdResult
import app.ads.BannerItem
import app.banner.Either
import ru.pelraro.ads.data.local.ConnState
import ru.pelraro.ads.data.local.PlatformSource
import ru.pelraro.ads.data.local.PreferenceSource
import ru.pelraro.ads.data.remote.mappers.FallbackMediationMapper
import ru.pelraro.ads.domain.model.AdSource
import ru.pelraro.ads.domain.model.BannerType

class StorageDataSource(private val preferenceSource: PreferenceSource,
                        private val platformSource: PlatformSource,
                        private val fallbackMediation: String
) : LocalDataSource, PlatformSource by platformSource, PreferenceSource by preferenceSource {

    override fun getAdMediation(): Either<AdResult, AdMediation> = try {
        // The fallback string is parsed anew on each call, and no result is cached.
        val mediation = FallbackMediationMapper().apply(fallbackMediation, preferenceSource.isAdvertismentEnabled())
        Either.Right(mediation)
    } catch (ex: Exception) {
        Either.Left(AdResult.Error(ex))
    }


    override fun getServiceBanner(): Either<AdResult, List<BannerItem.ServiceBanner>> = try {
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
        Either.Right(banners)
    } catch (ex: Exception) {
        Either.Left(AdResult.Error(ex))
    }


    override fun putServiceBanner(serviceBanners: List<BannerItem.ServiceBanner>): Either<AdResult, Unit> =
            try {
                // Writes are not rolled back: if one fails midway, the banners before it stay
                // stored and a Left is returned.
                serviceBanners.forEach {
                    // Only the start counter of each banner is stored, and its other fields are
                    // not written.
                    preferenceSource.setStartcounter(it.type, it.startCounter)
                }
                Either.Right(Unit)
            } catch (ex: Exception) {
                Either.Left(AdResult.Error(ex))
            }
}
