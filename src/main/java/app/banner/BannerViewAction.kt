/*
 * Two banner view actions, click and show, each wrapping one AdBanner.
 */
package app.banner

import app.ads.BannerItem

sealed class BannerViewAction : BannerCommand.BannerAction() {

    data class ClickBanner(val banner: BannerItem.AdBanner) : BannerViewAction()

    data class ShowBanner(val banner: BannerItem.AdBanner) : BannerViewAction()
}
