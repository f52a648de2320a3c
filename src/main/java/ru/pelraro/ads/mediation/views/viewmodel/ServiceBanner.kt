/*
 * Holds a service banner's type, counters, optional texts and image resource.
 */
package ru.pelraro.ads.mediation.views.viewmodel

data class ServiceBanner(
    val type: ServiceBannerState,
    val startCounter: Int,
    val impressiontCounter: Int,
    val positiveText: String?,
    val negativeText: String?,
    val mainText: String?,
    val mainImage: Int?
) : ViewBanner
