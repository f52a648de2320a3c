/*
 * Reads and writes the widget's boolean flags, two cities and the cached informers JSON in one
 * private SharedPreferences file; geolocation availability alone comes from a boolean resource.
 * Every setter uses apply(), so a read right after a write sees the new value while the disk write
 * happens later. Cities are stored as Gson JSON and parsed again on each read. Alias getters have
 * no storage of their own, so changing a key constant moves every alias with it.
 */
package ru.pelraro.search.searchwidget.data

import android.content.Context
import com.google.gson.Gson
import ru.pelraro.search.searchwidget.R
import ru.pelraro.search.searchwidget.model.City

/**
 * The widget's settings and state, kept in its own preferences file. Several SDK versions ask for the
 * same setting under different names (launcher = homescreen, custom = external); each name reads the
 * same stored value.
 */
class ConfigRepository(private val context: Context) {
    /**
     * If the file name changes, all stored settings read as their defaults.
     */
    private val prefs = context.getSharedPreferences("searchwidget_config", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * A missing key gives the default, so on a fresh install both widgets are off and every
     * section switch is on.
     */
    private fun flag(key: String, default: Boolean) = prefs.getBoolean(key, default)
    private fun setFlag(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun isLauncherWidgetEnabled() = flag(LAUNCHER_WIDGET, false)
    fun setLauncherWidgetEnabled(enabled: Boolean) = setFlag(LAUNCHER_WIDGET, enabled)
    fun isNotificationWidgetEnabled() = flag(NOTIFICATION_WIDGET, false)
    fun setNotificationWidgetEnabled(enabled: Boolean) = setFlag(NOTIFICATION_WIDGET, enabled)

    fun isLauncherCurrenciesEnabled() = flag(LAUNCHER_CURRENCIES, true)
    fun setLauncherCurrenciesEnabled(enabled: Boolean) = setFlag(LAUNCHER_CURRENCIES, enabled)
    fun isLauncherCustomEnabled() = flag(LAUNCHER_EXTERNAL, true)
    fun setLauncherCustomEnabled(enabled: Boolean) = setFlag(LAUNCHER_EXTERNAL, enabled)
    fun isNotificationCurrenciesEnabled() = flag(NOTIFICATION_CURRENCIES, true)
    fun setNotificationCurrenciesEnabled(enabled: Boolean) = setFlag(NOTIFICATION_CURRENCIES, enabled)
    fun isNotificationWeatherEnabled() = flag(NOTIFICATION_WEATHER, true)
    fun setNotificationWeatherEnabled(enabled: Boolean) = setFlag(NOTIFICATION_WEATHER, enabled)
    fun isNotificationCustomEnabled() = flag(NOTIFICATION_EXTERNAL, true)
    fun setNotificationCustomEnabled(enabled: Boolean) = setFlag(NOTIFICATION_EXTERNAL, enabled)

    fun isHomescreenCurrencies() = isLauncherCurrenciesEnabled()
    fun isHomescreenCurrenciesEnabled() = isLauncherCurrenciesEnabled()
    fun isHomescreenExternal() = isLauncherCustomEnabled()
    fun isHomescreenExternalEnabled() = isLauncherCustomEnabled()
    fun isNotificationCurrencies() = isNotificationCurrenciesEnabled()
    fun isNotificationWeather() = isNotificationWeatherEnabled()
    fun isNotificationExternal() = isNotificationCustomEnabled()
    fun isNotificationExternalEnabled() = isNotificationCustomEnabled()

    /** Whether the app offers geolocation at all. */
    fun isGeoEnabled() = context.resources.getBoolean(R.bool.searchwidget_geo_enabled)
    /**
     * This is the same value as isGeoEnabled, read from the resource and not from prefs, so no
     * setter changes it.
     */
    fun isGeoDataCollectionAllowed() = isGeoEnabled()

    /** The user chose "my location": the city follows the device's position. */
    fun isLocationEnabled() = flag(LOCATION, false)
    fun setLocationEnabled(enabled: Boolean) = setFlag(LOCATION, enabled)
    fun isLocationUpdatesEnabled() = isLocationEnabled()

    fun isGeoPromptShown() = flag(GEO_PROMPT_SHOWN, false)
    fun setGeoPromptShown(shown: Boolean) = setFlag(GEO_PROMPT_SHOWN, shown)

    fun getManualLocation(): City? = city(MANUAL_CITY)
    /**
     * For a null city this stores a null string, which SharedPreferences treats as removing the
     * key, so the getter then returns null.
     */
    fun setManualLocation(city: City?) = prefs.edit().putString(MANUAL_CITY, city?.let(gson::toJson)).apply()
    /**
     * This feeds getCity below. With location on and no located city yet, getCity falls back to
     * the manual city; with location off, a stored located city is ignored.
     */
    fun getLocatedCity(): City? = city(LOCATED_CITY)
    fun setLocatedCity(city: City?) = prefs.edit().putString(LOCATED_CITY, city?.let(gson::toJson)).apply()

    /** The city the weather is for; null lets the server choose by the request's address. */
    fun getCity(): City? = if (isLocationEnabled()) getLocatedCity() ?: getManualLocation() else getManualLocation()

    /**
     * The key is the prefix plus the boolean's text: promo_shown_true for the notification widget
     * and promo_shown_false for the launcher widget.
     */
    fun isPromoShown(isNotifWidget: Boolean) = flag(PROMO_SHOWN + isNotifWidget, false)
    /**
     * This only ever writes true, so once a promo is marked, it stays shown for that widget.
     */
    fun setPromoShown(isNotifWidget: Boolean) = setFlag(PROMO_SHOWN + isNotifWidget, true)

    /** The last informers answer from the server, as its JSON. */
    fun getInformers(): String? = prefs.getString(INFORMERS, null)
    /**
     * Stores the text as given; parsing is left to whoever reads getInformers.
     */
    fun setInformers(json: String) = prefs.edit().putString(INFORMERS, json).apply()

    /**
     * A missing key yields null without parsing. Malformed stored text makes Gson throw
     * JsonSyntaxException.
     */
    private fun city(key: String): City? = prefs.getString(key, null)?.let { gson.fromJson(it, City::class.java) }

    /**
     * These are the stored key names. Renaming one orphans the value saved under the old name, and
     * its getter falls back to the default.
     */
    private companion object {
        const val LAUNCHER_WIDGET = "launcher_widget"
        const val NOTIFICATION_WIDGET = "notification_widget"
        const val LAUNCHER_CURRENCIES = "launcher_currencies"
        const val LAUNCHER_EXTERNAL = "launcher_external"
        const val NOTIFICATION_CURRENCIES = "notification_currencies"
        const val NOTIFICATION_WEATHER = "notification_weather"
        const val NOTIFICATION_EXTERNAL = "notification_external"
        const val LOCATION = "location"
        const val GEO_PROMPT_SHOWN = "geo_prompt_shown"
        const val MANUAL_CITY = "manual_city"
        const val LOCATED_CITY = "located_city"
        const val PROMO_SHOWN = "promo_shown_"
        const val INFORMERS = "informers"
    }
}
