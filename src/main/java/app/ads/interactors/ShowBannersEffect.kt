package app.ads.interactors

import app.ads.AdResult
import app.banner.BannerRepository
import app.banner.Either2
import app.banner.ShowBannersEvent

internal class ShowBannersEffect(private val repository: BannerRepository) : AbstractInteractor<ShowBannersEvent.ShowBannersRequest, Either2<AdResult, Boolean>>(){
    /**
     * Uses BannerRepository, not AdRepository; the banner list and the repository's result pass
     * through unchanged.
     */
    override suspend fun handle(params: ShowBannersEvent.ShowBannersRequest): Either2<AdResult, Boolean> = repository.showBanners(params.banners)
}
