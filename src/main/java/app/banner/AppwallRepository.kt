/*
 * Appwall banner access: clicks and shows answer with an Either, while getBanners reports through
 * a nullable callback.
 */
package app.banner

import app.ads.AdResult
import com.my.target.nativeads.banners.NativeAppwallBanner

interface AppwallRepository {
    fun clickBanner(banner: NativeAppwallBanner): Either<AdResult, Boolean>

    fun getBanners(callback: BannersCallback?)

    fun showBanners(banners: List<NativeAppwallBanner>): Either<AdResult, Boolean>
}
