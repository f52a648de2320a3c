/*
 * Immutable pair of show and click URLs exposed as a ViewBanner.
 */
package ru.pelraro.ads.mediation.views.viewmodel

data class FacebookBanner (
    val showUrl: String,
    val clickUrl: String
) : ViewBanner
