/*
 * Lists service banner states and maps a domain BannerType onto one of them.
 */
package ru.pelraro.ads.mediation.views.viewmodel

import ru.pelraro.ads.domain.model.BannerType

enum class ServiceBannerState {
    INDIFERENT,
    RATE_INITIAL,
    RATE_LIKE,
    RATE_DISLIKE,
    SURVEY,
    SHARE;

    companion object {
        /**
         * RATE and every unlisted BannerType give RATE_INITIAL; INDIFERENT, RATE_LIKE and
         * RATE_DISLIKE never come from here.
         */
        fun fromBannerType(type: BannerType): ServiceBannerState {
            return when (type) {
                BannerType.RATE -> RATE_INITIAL
                BannerType.SURVEY -> SURVEY
                BannerType.SHARE -> SHARE
                else -> RATE_INITIAL
            }
        }
    }
}
