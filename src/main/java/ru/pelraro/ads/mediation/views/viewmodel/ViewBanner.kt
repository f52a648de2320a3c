package ru.pelraro.ads.mediation.views.viewmodel

/**
 * A row of the ad pager: an ad or a service banner.
 */
interface ViewBanner
