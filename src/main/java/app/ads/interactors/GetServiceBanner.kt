/*
 * Looks up the service banner for the command's banner type in the ad repository. A found banner
 * is passed through flatMap and wrapped again in Either.Right as this interactor's result.
 */
package app.ads.interactors

import app.ads.AdResult
import app.ads.BannerItem
import app.banner.BannerCommand
import app.banner.Either
import app.banner.flatMap

internal class GetServiceBanner(private val rep: AdRepository) :
    AbstractInteractor<BannerCommand.ServiceBanner, BannerItem.ServiceBanner>() {

    override suspend fun run(command: BannerCommand.ServiceBanner): Either<AdResult, BannerItem.ServiceBanner> {
        return rep.getServiceBanner(BannerServiceRequest.ServiceBannerQuery(command.bannerType))
            .flatMap { Either.Right(it) }
    }
}
