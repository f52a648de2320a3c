/*
 * Wraps a SetAdvertisementStatus command's flag in an EnableAdvertisment request and returns the
 * repository's Either unchanged, adding no handling of its own.
 */
package app.ads.interactors

import app.ads.AdResult
import app.banner.BannerCommand
import app.banner.Either

internal class EnableAdvertisementEffect(private val repository: AdRepository) : AbstractInteractor<BannerCommand.SetAdvertisementStatus, Boolean>(){
    override suspend fun run(params: BannerCommand.SetAdvertisementStatus): Either<AdResult, Boolean> =
        repository.enableAdvertisment(BannerServiceRequest.EnableAdvertisment(params.isEnabled))
}
