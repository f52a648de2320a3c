/*
 * Defines the mediation events as a closed set of classes, each carrying only the data its case
 * needs, so a when over them can be exhaustive.
 */
package ru.pelraro.ads.mediation

import ru.pelraro.ads.domain.model.BannerType
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState

sealed class MediationEvent {
  class RequestMediationSent : MediationEvent()
  class MediationReceive(
    val network: String,
    val banners: Int
  ) : MediationEvent()

  class AdImpressionCase(
    val adDisplayCase: Int,
    val adSource: String
  ) : MediationEvent()

  class AdBannerClicked(val bannerType: BannerType) : MediationEvent()
  class AdBannerShowed(val bannerType: BannerType) : MediationEvent()
  class ServiceBannerShow(val serviceBannerState: ServiceBannerState) : MediationEvent()
}
