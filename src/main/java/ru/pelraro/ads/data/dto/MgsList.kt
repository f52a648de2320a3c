/*
 * Gson container of settings, banners and service banners, where the banner lists may be null when
 * absent.
 */
package ru.pelraro.ads.data.dto

import com.google.gson.annotations.SerializedName

data class MgsList(
    var settings: MediationSettingsTO? = null,
    @SerializedName("banners")
    var banners: List<AdBannerTO>?,
    @SerializedName("service_banners")
    var serviceBanners: List<ServiceBannerTO>?
)
