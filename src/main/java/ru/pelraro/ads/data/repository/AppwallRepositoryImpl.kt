/*
 * Serves appwall banners through the API, but skips the network fetch when storage reports no
 * connection.
 */
package ru.pelraro.ads.data.repository

import app.ads.AdResult
import app.banner.BannersCallback
import app.banner.AppwallRepository
import app.banner.Either
import com.my.target.nativeads.banners.NativeAppwallBanner
import ru.pelraro.ads.data.StorageDataSource
import ru.pelraro.ads.data.local.ConnState
import ru.pelraro.ads.data.remote.AppWallApi

class AppwallRepositoryImpl(
  private val appwallApi: AppWallApi,
  private val local: StorageDataSource,
) :
  AppwallRepository {
  override fun clickBanner(banner: NativeAppwallBanner): Either<AdResult, Boolean> {
    return appwallApi.clickBanner(banner)
  }

  override fun getBanners(callback: BannersCallback?) {
    // NOT_CONNECTED answers at once with an empty list, and with a null callback it does nothing.
    // UNKNOWN is treated like CONNECTED, so the fetch is still attempted.
    when (local.connectionState) {
      ConnState.NOT_CONNECTED -> callback?.onBanners(emptyList())
      ConnState.CONNECTED -> appwallApi.getBanners(callback)
      ConnState.UNKNOWN -> appwallApi.getBanners(callback)
    }
  }

  override fun showBanners(banners: List<NativeAppwallBanner>): Either<AdResult, Boolean> {
    return appwallApi.showBanners(banners)
  }
}
