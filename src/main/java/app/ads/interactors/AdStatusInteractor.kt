/*
 * Asks the ad repository for the advertisement status with an idle request, ignores the
 * NoOpCommand parameter, and returns the repository's Boolean Either as it is.
 */
package app.ads.interactors

import app.ads.AdResult
import app.banner.BannerCommand
import app.banner.Either

internal class AdStatusInteractor(private val rep: AdRepository) :
    AbstractInteractor<BannerCommand.NoOpCommand, Boolean>() {

    override suspend fun run(command: BannerCommand.NoOpCommand): Either<AdResult, Boolean> {
        return rep.getAdvertismentStatus(BannerServiceRequest.IdleRequest())
    }
}
