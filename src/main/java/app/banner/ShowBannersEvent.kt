/*
 * The two appwall banner events: a click on one banner, or a request to show a list.
 */
package app.banner

import com.my.target.nativeads.banners.NativeAppwallBanner

sealed class ShowBannersEvent {
    data class ClickBanner(val banner: NativeAppwallBanner) : ShowBannersEvent()

    data class ShowBannersRequest(val banners: List<NativeAppwallBanner>) : ShowBannersEvent()
}
