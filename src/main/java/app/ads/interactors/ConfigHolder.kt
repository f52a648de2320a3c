package app.ads.interactors

import app.ads.AdResult
import app.ads.BannerItem
import app.banner.BannerCommand
import app.banner.Either

/**
 * Keeps only the banner at the command's position; a position outside the list is a Left.
 */
internal class ConfigHolder : AbstractInteractor<BannerCommand.HoldOnlyBanner, List<BannerItem>>() {
    override suspend fun run(params: BannerCommand.HoldOnlyBanner): Either<AdResult, List<BannerItem>> =
        params.banners.getOrNull(params.position)?.let { Either.Right(listOf(it)) }
            ?: Either.Left(AdResult.Error(IndexOutOfBoundsException("position ${params.position}")))
}
