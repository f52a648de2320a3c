/*
 * Picks the banners to show from the repository's mediation data and labels the choice with an
 * AdImpressionCase code. With advertising off it returns an empty list and case 4. When the
 * manager's showServiceBanner flag is set and the repository's service banner type is picked, it
 * returns the matching service banners with case 2, or case 1 if none match. Otherwise it returns
 * the ad banners with case 3, or case 4 if there are none.
 */
package app.ads.interactors

import app.ads.AdImpressionCase
import app.ads.AdResult
import app.ads.BannerItem
import app.banner.Either
import app.banner.flatMap
import ru.pelraro.ads.domain.model.BannerType
import ru.pelraro.ads.mediation.AdMediationManager

internal class GetMediationBanners(
    private val repo: AdRepository,
    private val manager: AdMediationManager
) : AbstractInteractor<Unit, Pair<List<BannerItem>, AdImpressionCase>>() {
    override suspend fun run(params: Unit): Either<AdResult, Pair<List<BannerItem>, AdImpressionCase>> {
        return repo.getMediation().flatMap { mediation ->
            if (mediation.isAdvertisementEnabled) {
                if (manager.showServiceBanner) {
                    // A Left folds to UNKNOWN, so no type is picked.
                    val serviceBannerType =
                        repo.serviceBannerType.fold({ BannerType.UNKNOWN }, { it }) as BannerType
                    // A type is picked only when it equals the repository's type and is not
                    // MY_TARGET. UNKNOWN can still pass this filter, so the check below rejects
                    // it.
                    val pickedType = BannerType.values()
                        .filter { it != BannerType.MY_TARGET }
                        .filter { it == serviceBannerType }
                        .firstOrNull()
                    if (pickedType != null && pickedType != BannerType.UNKNOWN) {
                        // The flag is cleared only once a service banner type has been picked
                        manager.showServiceBanner = false
                        val serviceBanner =
                            mediation.serviceBanners.filter { it.type == pickedType }
                        // The first ad banner's source id is recorded as the source in both
                        // service-banner cases; with no ad banners it is an empty string.
                        val myTargetSdk = if (mediation.adBanners.isEmpty())
                            ""
                        else
                            mediation.adBanners[0].source.id
                        val impressionCase =
                            if (serviceBanner.isEmpty()) {
                                AdImpressionCase(1, source = myTargetSdk)
                            } else {
                                val sdk = serviceBanner[0].type.toString()
                                AdImpressionCase(2, sdk, myTargetSdk)

                            }
                        Either.Right(Pair(serviceBanner, impressionCase))
                    } else {
                        // For example, with ad banners from sources A and B, the result is case 3,
                        // with A's id passed in both id positions.
                        val impressionCase = if (mediation.adBanners.isEmpty()) {
                            AdImpressionCase(4)
                        } else {
                            val sdk = mediation.adBanners[0].source.id
                            AdImpressionCase(3, sdk, mediation.adBanners[0].source.id)
                        }
                        Either.Right(Pair(mediation.adBanners, impressionCase))
                    }
                } else {
                    // This makes the same choice as the fallback branch above, and it is used
                    // whenever the showServiceBanner flag is not set.
                    val impressionCase = if (mediation.adBanners.isEmpty()) {
                        AdImpressionCase(4)
                    } else {
                        val sdk = mediation.adBanners[0].source.id
                        AdImpressionCase(3, sdk, mediation.adBanners[0].source.id)
                    }
                    Either.Right(Pair(mediation.adBanners, impressionCase))
                }
            } else {
                Either.Right(Pair(emptyList(), AdImpressionCase(4)))
            }
        }
    }
}
