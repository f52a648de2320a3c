/*
 * Turns a banner click or show into a log request carrying that banner's click URL or show URL,
 * writes a debug log line first, and returns AdRepository.logBanner's result unchanged.
 */
package app.ads.interactors

import app.ads.AdResult
import app.banner.BannerViewAction
import app.banner.Either
import app.logging.Logger

internal class LogBannerEffect(private val repository: AdRepository) : AbstractInteractor<BannerViewAction, Boolean>(){
    override suspend fun run(params: BannerViewAction): Either<AdResult, Boolean> = when(params){
        is BannerViewAction.ClickBanner ->{
            Logger.d("log", "click log banner")
            repository.logBanner(LogBannerAction.ClickBanner(params.banner.clickUrl))
        }
        is BannerViewAction.ShowBanner ->  {
            Logger.d("log", "show log banner")
            repository.logBanner(LogBannerAction.ShowBanner(params.banner.showUrl))
        }
    }
}
