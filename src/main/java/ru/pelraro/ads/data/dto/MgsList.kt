package ru.pelraro.ads.data.dto

import l6.c_2

/**
 * banners and serviceBanners have no defaults; pass them, possibly null.
 */
data class MgsList(
    var settings: MediationSettingsTO? = null,
    @c_2("banners")
    var banners: List<AdBannerTO>?,
    @c_2("service_banners")
    var serviceBanners: List<ServiceBannerTO>?
)
