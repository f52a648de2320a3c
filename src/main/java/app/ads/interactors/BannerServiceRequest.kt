/*
 * Defines the sealed set of request types handed to the ad repository, with BaseRequest left open
 * for counter and log requests to extend.
 */
package app.ads.interactors

import ru.pelraro.ads.domain.model.BannerType

sealed class BannerServiceRequest {
    class IdleRequest() : BannerServiceRequest()
    data class ServiceBannerQuery(val bannerType: BannerType) : BannerServiceRequest()
    data class EnableAdvertisment(val isEnabled: Boolean) : BannerServiceRequest()


    abstract class BaseRequest : BannerServiceRequest()
}
