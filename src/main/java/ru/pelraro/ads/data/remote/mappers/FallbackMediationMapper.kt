package ru.pelraro.ads.data.remote.mappers

import app.ads.AdMediation
import app.ads.BannerItem
import app.ads.MediationSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.pelraro.ads.domain.model.AdSource

internal class FallbackMediationMapper {

    /**
     * t is a JSON array of source codes. Each code gives one banner in the same order, with empty
     * URLs. Settings are fixed: first 1, interval 4.
     */
    fun apply(t: String, z: Boolean): AdMediation {
        val sources = Gson().fromJson<List<String>>(t, object : TypeToken<List<String>>() {}.type)
        val sources2 = sources.map { source -> AdSource.fromCode(source) }
        val adBanners = sources2.map { source -> BannerItem.AdBanner(source, showUrl = "", clickUrl = "", isClosable = false, externalId = 0L) }
        val settings = MediationSettings(first = 1, interval = 4, boldTitle = false, mediation = sources2)
        return AdMediation(isAdvertisementEnabled = z, adBanners = adBanners, serviceBanners = emptyList(), mediationSettings = settings)
    }

}
