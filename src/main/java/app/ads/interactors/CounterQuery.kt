/*
 * Read requests naming the banner type whose launch or view counter AdRepository.readCounter
 * should return.
 */
package app.ads.interactors

import ru.pelraro.ads.domain.model.BannerType

sealed class CounterQuery : BannerServiceRequest.BaseRequest() {
    data class ReadLaunchCounter(val bannerType: BannerType) : CounterQuery()
    data class ReadViewCounter(val bannerType: BannerType) : CounterQuery()
}
