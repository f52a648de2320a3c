package ru.pelraro.ads.data.remote.mappers

import app.ads.AdMediation
import app.ads.BannerItem
import app.ads.MediationSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.pelraro.ads.domain.model.AdSource

internal class FallbackMediationMapper {

    /**
     * sourcesJson is a JSON array of source codes. Each code gives one banner in the same order, with empty
     * URLs. Settings are fixed: first 1, interval 4.
     */
    fun apply(sourcesJson: String, isAdvertisementEnabled: Boolean): AdMediation {
        val sources = Gson().fromJson<List<String>>(sourcesJson, object : TypeToken<List<String>>() {}.type)
        val adSources = sources.map { source -> AdSource.fromCode(source) }
        val adBanners = adSources.map { source -> BannerItem.AdBanner(source, showUrl = "", clickUrl = "", isClosable = false, externalId = 0L) }
        val settings = MediationSettings(first = 1, interval = 4, boldTitle = false, mediation = adSources)
        return AdMediation(isAdvertisementEnabled = isAdvertisementEnabled, adBanners = adBanners, serviceBanners = emptyList(), mediationSettings = settings)
    }

}
