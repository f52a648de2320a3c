/*
 * Adapts a NativeAppwallAd to AppWallApi. getBanners empties the banners the ad holds, reloads the
 * ad and hands the fresh list to the callback. clickBanner and showBanners pass straight through
 * to the ad's own handlers and always report success as Either.Right(true).
 */
package ru.pelraro.ads.data.remote

import app.ads.AdResult
import app.banner.BannersCallback
import app.banner.Either
import com.my.target.nativeads.NativeAppwallAd
import com.my.target.nativeads.banners.NativeAppwallBanner
import java.util.HashMap

internal class AppWallGateway(val ad: NativeAppwallAd) : AppWallApi {

    override fun clickBanner(banner: NativeAppwallBanner): Either<AdResult, Boolean> {
        ad.handleBannerClick(banner)
        return Either.Right(true)
    }

    override fun getBanners(callback: BannersCallback?) {
        ad.banners.clear()
        // Also empties the ad's private bannersMap through reflection so banners from an earlier
        // load do not linger; any failure here is ignored and loading goes on.
        try {
            //bannersMap cleanup reflection code
            val bannerMapField = ad::class.java.getDeclaredField("bannersMap")
            bannerMapField.isAccessible = true
            (bannerMapField[ad] as HashMap<*, *>).clear()
        } catch (t: Throwable) {
        }
        // The listener is set before load() so that the onLoad result reaches the callback.
        ad.setListener(object : NativeAppwallAd.AppwallAdListener {
            override fun onLoad(loadedAd: NativeAppwallAd) {
                callback?.onBanners(loadedAd.banners)
            }

            override fun onNoAd(error: String, noAd: NativeAppwallAd) {}

            override fun onClick(banner: NativeAppwallBanner, clickedAd: NativeAppwallAd) {}

            override fun onDismiss(dismissedAd: NativeAppwallAd) {}

            override fun onDisplay(displayedAd: NativeAppwallAd) {}

        })
        ad.load()
    }

    override fun showBanners(banners: List<NativeAppwallBanner>): Either<AdResult, Boolean> {
        ad.handleBannersShow(banners)
        return Either.Right(true)
    }
}
