/*
 * Returns a SwitchBanners command's banners as Right with only their source changed, using no
 * repository; the cast throws ClassCastException if any item is not an AdBanner.
 */
package app.ads.interactors

import app.ads.AdResult
import app.ads.BannerItem
import app.banner.BannerCommand
import app.banner.Either
import ru.pelraro.ads.domain.model.AdSource

internal class GetAdBannersEffect : AbstractInteractor<BannerCommand.SwitchBanners, List<BannerItem.AdBanner>>(){
    // Re-tags every banner as coming from myTarget
    override suspend fun run(params: BannerCommand.SwitchBanners): Either<AdResult, List<BannerItem.AdBanner>> =
        Either.Right(params.banners.map { (it as BannerItem.AdBanner).copy(source = AdSource.MY_TARGET) })
}
