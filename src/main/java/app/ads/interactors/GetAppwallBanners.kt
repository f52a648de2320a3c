/*
 * Turns the appwall repository's callback-based banner request into a suspend call. It then wraps
 * the loaded list in Either.Right, so run never yields a Left.
 */
package app.ads.interactors

import app.ads.AdResult
import app.banner.AppwallRepository
import app.banner.BannersCallback
import app.banner.Either
import com.my.target.nativeads.banners.NativeAppwallBanner
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class GetAppwallBanners(private val rep: AppwallRepository) :
    AbstractInteractor<Unit, List<NativeAppwallBanner>>() {
    /**
     * Suspends until the repository invokes the callback; if the callback never fires, the
     * coroutine stays suspended.
     */
    private suspend fun loadBanners(): List<NativeAppwallBanner> =
        suspendCoroutine { cont ->
            requestBanners {
                cont.resume(it)
            }
        }

    private fun requestBanners(onLoaded: (items: List<NativeAppwallBanner>) -> Unit) {
        rep.getBanners(object : BannersCallback {
            override fun onBanners(banners: List<NativeAppwallBanner>) {
                onLoaded(banners)
            }
        })
    }

    override suspend fun run(params: Unit): Either<AdResult, List<NativeAppwallBanner>> =
        Either.Right(loadBanners())
}
