package app.ads.interactors

import app.ads.AdResult
import app.ads.BannerItem
import app.banner.BannerCommand
import app.banner.Either as Either2
import ru.pelraro.ads.domain.model.AdSource

internal class GetAdBannersEffect : AbstractInteractor<BannerCommand.SwitchBanners, List<BannerItem.AdBanner>>(){
    // Re-tags every banner as coming from myTarget
    override suspend fun run(params: BannerCommand.SwitchBanners): Either2<AdResult, List<BannerItem.AdBanner>> =
        Either2.Right(params.banners.map { (it as BannerItem.AdBanner).copy(source = AdSource.MY_TARGET) })
}
