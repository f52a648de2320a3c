package app.banner

import com.my.target.nativeads.banners.NativeAppwallBanner

/**
 * Receives the loaded appwall banners.
 */
interface BannersCallback {
    fun onBanners(banners: List<NativeAppwallBanner>)
}
