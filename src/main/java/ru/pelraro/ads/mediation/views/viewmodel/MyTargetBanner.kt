/*
 * Holds a banner's show and click URLs as a ViewBanner item.
 */
package ru.pelraro.ads.mediation.views.viewmodel

data class MyTargetBanner(
    val showUrl: String,
    val clickUrl: String
) : ViewBanner
