/*
 * Log requests holding the URL to report for a banner click or show.
 */
package app.ads.interactors

sealed class LogBannerAction: BannerServiceRequest.BaseRequest() {

    data class ClickBanner(val url: String) : LogBannerAction()
    data class ShowBanner(val url: String) : LogBannerAction()
}
