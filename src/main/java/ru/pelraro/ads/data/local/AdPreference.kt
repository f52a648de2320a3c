/*
 * Persists ad settings and service banner counters in two private SharedPreferences files. One
 * file holds source order, interval, show limits and start counters; the other holds the
 * ads-enabled flag and, per banner type, views, launch count and last shown app version. Per-type
 * keys join a fixed prefix or suffix with BannerType.code. Writes use apply(), so later reads in
 * the same process see the new value even before it reaches disk.
 * incrementAllServiceBannerLaunchCount ties launch counters to the app version: counting continues
 * within one version and restarts when the version changes.
 */
package ru.pelraro.ads.data.local

import android.content.Context
import android.content.SharedPreferences
import ru.pelraro.ads.domain.model.AdSource
import ru.pelraro.ads.domain.model.BannerType

class AdPreference(context: Context) : PreferenceSource {
    /**
     * Fallback values returned when a key has never been written.
     */
    private object Default {
        const val INTERVAL = 5
        const val RATE_INITIAL_COUNTER = 5
    }

    private object Preference {

        const val PREFERENCE_NAME = "banner_settings.pref"

        const val PREF_INTERVAL = "preferences_interval"
        // one comma-separated string; the earlier string set under "preferences_type_order" is not read
        const val PREF_TYPE_ORDER = "preferences_type_order_list"


        /**
         * RATE counters are stored under the survey-named key string and SURVEY counters under the
         * rate-named one. Changing either string would orphan saved counters.
         */
        const val PREF_RATE_START_COUNTER = "preferences_survey_start_counter"
        const val PREF_SURVEY_START_COUNTER = "preferences_rate_start_counter"
        const val PREF_SHARE_ON_SOCIAL = "preferences_share_on_social"


        /**
         * Prefix that gets the banner type code appended, one key per type.
         */
        const val PREF_SHOW_MAX_COUNT = "service_show_max_"

        const val PREFERENCE_SERVICE_NAME = "ad_mediation_preferences"
        const val ALLOW_ADS = "ads"

        /**
         * The views key is a prefix before the code; the two keys below are suffixes after it.
         */
        const val SERVICE_BANNER_VIEWS = "views_"
        const val SERVICE_BANNER_LAUNCH_CTR = "_launches"
        const val SERVICE_BANNER_LAST_VERSION_SHOWN = "_last_ver"
    }

    private val pref: SharedPreferences = context.getSharedPreferences(Preference.PREFERENCE_NAME, Context.MODE_PRIVATE)
    /**
     * Separate file for the ads flag and the service banner counters.
     */
    private val service: SharedPreferences = context.getSharedPreferences(Preference.PREFERENCE_SERVICE_NAME, Context.MODE_PRIVATE)

    /**
     * Ads count as enabled until false is written.
     */
    override fun isAdvertismentEnabled(): Boolean = service.getBoolean(Preference.ALLOW_ADS, true)

    override fun setAdvertismentEnabled(enabled: Boolean) {
        service.edit().putBoolean(Preference.ALLOW_ADS, enabled).apply()
    }

    /**
     * Saved as one comma-separated string of the codes, in the list's order.
     */
    override fun setTypeOrder(value: List<AdSource>) {
        pref.edit()
                .putString(Preference.PREF_TYPE_ORDER, value.joinToString(",") { it.code })
                .apply()
    }

    override fun setShowmaxCount(type: BannerType, count: Int) {
        pref.edit().putInt(Preference.PREF_SHOW_MAX_COUNT + type.code, count).apply()
    }

    override fun setInterval(interval: Int) {
        pref.edit().putInt(Preference.PREF_INTERVAL, interval).apply()
    }

    /**
     * Codes come back in the order they were saved; an empty list is returned when nothing was
     * saved.
     */
    override fun getTypeOrder(): List<AdSource> {
        // An absent or empty string yields null and so the empty list, which avoids split
        // producing a single empty code. Each code must not contain a comma; otherwise it would
        // come back as several codes.
        val value: List<String>? = pref.getString(Preference.PREF_TYPE_ORDER, "")?.takeIf { it.isNotEmpty() }?.split(",")
        value?.let {
            return it.map { AdSource.fromCode(it) }
        }
        return emptyList<AdSource>()
    }

    /**
     * Defaults to 1 when no limit was stored for the type.
     */
    override fun getShowmaxCount(type: BannerType): Int = pref.getInt(Preference.PREF_SHOW_MAX_COUNT + type.code, 1)


    override fun getInterval(): Int = pref.getInt(Preference.PREF_INTERVAL, Default.INTERVAL)


    override fun setStartcounter(type: BannerType, counter: Int) {
        // Only RATE, SURVEY and SHARE are stored. Writes for other types are dropped silently,
        // while getStartcounter throws for them.
        when (type) {
            BannerType.RATE -> pref.edit().putInt(Preference.PREF_RATE_START_COUNTER, counter).apply()
            BannerType.SURVEY -> pref.edit().putInt(Preference.PREF_SURVEY_START_COUNTER, counter).apply()
            BannerType.SHARE -> pref.edit().putInt(Preference.PREF_SHARE_ON_SOCIAL, counter).apply()
            else -> {}
        }
    }

    override fun getStartcounter(type: BannerType): Int {
        return when (type) {
            BannerType.RATE -> pref.getInt(Preference.PREF_RATE_START_COUNTER, Default.RATE_INITIAL_COUNTER)
            BannerType.SURVEY -> pref.getInt(Preference.PREF_SURVEY_START_COUNTER, 1)
            // SHARE defaults to 99999 when never written.
            BannerType.SHARE -> pref.getInt(Preference.PREF_SHARE_ON_SOCIAL, 99999)
            else -> throw UnsupportedOperationException("unsupported preference type ${type.code}")
        }
    }

    override fun setServiceBannerViews(bannerType: BannerType, views: Int) {
        service.edit().putInt(Preference.SERVICE_BANNER_VIEWS + bannerType.code, views).apply()
    }

    override fun getServiceBannerViews(bannerType: BannerType): Int {
        return service.getInt(Preference.SERVICE_BANNER_VIEWS + bannerType.code, 0)
    }

    override fun setServiceBannerLaunchCounter(bannerType: BannerType, count: Int) {
        service.edit().putInt(bannerType.code + Preference.SERVICE_BANNER_LAUNCH_CTR, count).apply()
    }

    override fun getServiceBannerLaunchCounter(bannerType: BannerType): Int {
        return service.getInt(bannerType.code + Preference.SERVICE_BANNER_LAUNCH_CTR, 0)
    }

    override fun setServiceBannerLastShownVersion(bannerType: BannerType, version: Int) {
        service.edit().putInt(bannerType.code + Preference.SERVICE_BANNER_LAST_VERSION_SHOWN, version).apply()
    }

    override fun getServiceBannersLastShownVersion(bannerType: BannerType): Int {
        // Defaults to 0, so on a first run any non-zero version differs from it.
        return service.getInt(bannerType.code + Preference.SERVICE_BANNER_LAST_VERSION_SHOWN, 0)
    }

    /**
     * For each banner type except MY_TARGET, the launch counter is incremented when the stored
     * last shown version equals version. Otherwise the counter resets to 0 and version is
     * recorded. Example: the counter is 3 for version 10. A call with 10 gives 4, while a call
     * with 11 gives 0 and stores 11, so the launch that changes the version is not counted.
     */
    override fun incrementAllServiceBannerLaunchCount(version: Int) {
        val list = BannerType.values().filter { it != BannerType.MY_TARGET }
        for (type in list) {
            val launchCount = getServiceBannerLaunchCounter(type)
            if (version == getServiceBannersLastShownVersion(type)) {
                setServiceBannerLaunchCounter(type, launchCount + 1)
            } else {
                setServiceBannerLaunchCounter(type, 0)
                setServiceBannerLastShownVersion(type, version)
            }
        }
    }
}
