package app.ads.interactors

import app.ads.AdResult
import app.banner.AppwallRepository
import app.banner.Either
import app.banner.ShowBannersEvent

internal class ShowBannersEffect(private val repository: AppwallRepository) : AbstractInteractor<ShowBannersEvent.ShowBannersRequest, Boolean>(){
    /**
     * Uses AppwallRepository, not AdRepository; the banner list and the repository's result pass
     * through unchanged.
     */
    override suspend fun run(params: ShowBannersEvent.ShowBannersRequest): Either<AdResult, Boolean> = repository.showBanners(params.banners)
}
