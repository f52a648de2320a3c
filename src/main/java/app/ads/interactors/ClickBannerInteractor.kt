/*
 * Passes the banner from a ClickBanner event to the appwall repository and returns the
 * repository's Boolean Either as the interactor's result.
 */
package app.ads.interactors

import app.ads.AdResult
import app.banner.AppwallRepository
import app.banner.Either
import app.banner.ShowBannersEvent

internal class ClickBannerInteractor(private val rep: AppwallRepository) :
    AbstractInteractor<ShowBannersEvent.ClickBanner, Boolean>() {

    override suspend fun run(command: ShowBannersEvent.ClickBanner): Either<AdResult, Boolean> {
        return rep.clickBanner(command.banner)
    }
}
