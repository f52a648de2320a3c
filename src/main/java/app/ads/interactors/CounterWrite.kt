/*
 * Write requests carrying the new value for a banner type's launch or view counter, passed to
 * AdRepository.writeCounter.
 */
package app.ads.interactors

import ru.pelraro.ads.domain.model.BannerType

sealed class CounterWrite : BannerServiceRequest.BaseRequest() {
    data class WriteLaunchCounter(val bannerType: BannerType, val count: Int) : CounterWrite()
    data class WriteViewCounter(val bannerType: BannerType, val count: Int) : CounterWrite()
}
