package app.ads.interactors

import app.ads.AdResult
import app.ads.BannerItem
import app.banner.BannerCommand
import app.banner.Either

/**
 * Removes the banner at the command's position; a position outside the list leaves it unchanged.
 */
internal class SlotStateStore : AbstractInteractor<BannerCommand.DeleteBanner, List<BannerItem>>() {
    override suspend fun run(params: BannerCommand.DeleteBanner): Either<AdResult, List<BannerItem>> =
        Either.Right(params.banners.filterIndexed { index, _ -> index != params.position })
}
