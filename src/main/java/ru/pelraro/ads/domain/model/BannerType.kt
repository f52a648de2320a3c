/*
 * Names the banner kinds and converts raw strings, including aliases and service-banner state
 * names, into them.
 */
package ru.pelraro.ads.domain.model

import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState

enum class BannerType(val code: String) {
  MY_TARGET("myTarget"),
  RATE("rate_baner"),
  SURVEY("survey_banner"),
  SHARE("share_banner"),
  UNKNOWN("unknown");

  val sourceName: String get() = code

  companion object BannerTypeCompanion {
    /**
     * Comparison is case-sensitive, and null or unmatched strings yield UNKNOWN rather than
     * throwing. Both "mytarget" and "myTarget" map to MY_TARGET, but "MyTarget" does not.
     */
    fun fromCode(rawValue: String?): BannerType {
      return when {
        rawValue == "mytarget" || rawValue == MY_TARGET.code -> MY_TARGET
        rawValue == "Rate" || rawValue == RATE.code || rawValue == ServiceBannerState.RATE_INITIAL.toString() || rawValue == ServiceBannerState.RATE_DISLIKE.toString() || rawValue == ServiceBannerState.RATE_LIKE.toString() -> RATE
        rawValue == "Survey" || rawValue == SURVEY.code || rawValue == ServiceBannerState.SURVEY.toString() -> SURVEY
        rawValue == "ShareOnSocialNetwork" || rawValue == SHARE.code || rawValue == ServiceBannerState.SHARE.toString() -> {
          SHARE
        }
        else -> UNKNOWN
      }
    }


    /**
     * Excludes MY_TARGET and UNKNOWN and keeps the fixed order RATE, SURVEY, SHARE.
     */
    fun getServiceTypes(): List<BannerType> {
      return listOf(RATE, SURVEY, SHARE)
    }

    /** The types whose launches are counted: the service types. */
    fun launchCountedTypes(): List<BannerType> = getServiceTypes()

    /** The types that have counters: the service types. */
    fun all(): List<BannerType> = getServiceTypes()
  }
}
