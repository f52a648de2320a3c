/*
 * Stores app settings as key-value pairs in two private SharedPreferences files, implementing
 * PreferenceSource. The push registration id and version go to the push file, and every other
 * value goes to the settings file, under keys taken from SettingsType's set property. Most getters
 * read straight from their file and fall back to a fixed default, many from Defaults, when the key
 * is absent. Each setter writes through apply(), so readers see the new value at once while the
 * disk write happens in the background.
 */
package ru.pelraro.horo.android.data.storage.prefs

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

private const val LANGUAGE_PREFS_TABLE = "settings_file"
private const val PUSH_PREFS_TABLE = "PrognozActivity"

class PreferenceDataSource(context: Context) : PreferenceSource {

    /**
     * Holds only the push registration id and version.
     */
    val push: SharedPreferences = context.getSharedPreferences(PUSH_PREFS_TABLE, Context.MODE_PRIVATE)
    /**
     * Holds all other settings, including the generated device id.
     */
    val settings: SharedPreferences = context.getSharedPreferences(LANGUAGE_PREFS_TABLE, Context.MODE_PRIVATE)

    /**
     * Returns a device id that stays the same across calls: the first call generates a random UUID
     * and stores it, and later calls read it back; setAppDeviceId can overwrite it.
     */
    override fun getAppDeviceId(): String {
        if (settings.getString(SettingsType.APPLICATION_DEVICE_ID.set, null) == null) {
            val apid = UUID.randomUUID().toString()
            settings.edit().putString(SettingsType.APPLICATION_DEVICE_ID.set, apid).apply()
        }
        // Reads the key again instead of returning apid, so both branches share one path; apply()
        // has already updated the in-memory values, so the new id is found here.
        return settings.getString(SettingsType.APPLICATION_DEVICE_ID.set, null) ?: ""
    }

    override fun setAppDeviceId(value: String) = settings.edit()
        .putString(SettingsType.APPLICATION_DEVICE_ID.set, value)
        .apply()

    /**
     * getString returns a nullable type even with a "" default, so the elvis gives callers a
     * non-null String.
     */
    override fun getAppUid() = settings.getString(SettingsType.APPLICATION_UID.set, "") ?: ""

    override fun setAppUid(value: String) = settings.edit()
        .putString(SettingsType.APPLICATION_UID.set, value)
        .apply()

    override fun getBadgeCounter() = settings.getInt(SettingsType.BADGE_COUNTER.set, 0)

    override fun setBadgeCounter(value: Int) = settings.edit()
        .putInt(SettingsType.BADGE_COUNTER.set, value)
        .apply()

    /**
     * Reads as enabled until a value is stored, because Defaults.PUSH_ENABLED is true.
     */
    override fun getEnablePush() = settings.getBoolean(SettingsType.PUSH_ENABLED.set, Defaults.PUSH_ENABLED)

    override fun setEnablePush(value: Boolean) = settings.edit()
        .putBoolean(SettingsType.PUSH_ENABLED.set, value)
        .apply()

    override fun getFriendsLoadTime() = settings.getLong(SettingsType.FRIEND_LOAD_TIME.set, 0)

    override fun setFriendsLoadTime(value: Long) = settings.edit()
        .putLong(SettingsType.FRIEND_LOAD_TIME.set, value)
        .apply()

    /**
     * Returns true when nothing has been stored.
     */
    override fun getGender() = settings.getBoolean(SettingsType.USER_GENDER.set, true)

    override fun setGender(value: Boolean) = settings.edit()
        .putBoolean(SettingsType.USER_GENDER.set, value)
        .apply()

    override fun getHostRc() = settings.getBoolean(SettingsType.HOST_RC_ENABLED.set, Defaults.HTTP_HOST_RC)

    override fun setHostRc(isEnabled: Boolean) = settings.edit()
        .putBoolean(SettingsType.HOST_RC_ENABLED.set, isEnabled)
        .apply()

    override fun getHttpLoggin() = settings.getBoolean(SettingsType.HTTP_LOGGIN_ENABLE.set, Defaults.HTTP_LOGGING_ENABLED)

    override fun setHttpLoggin(isEnable: Boolean) = settings.edit()
        .putBoolean(SettingsType.HTTP_LOGGIN_ENABLE.set, isEnable)
        .apply()

    override fun getItemsIndicator() = settings.getString(SettingsType.NEW_ITEMS_INDICATOR.set, "") ?: ""

    override fun setItemsIndicator(value: String) = settings.edit()
        .putString(SettingsType.NEW_ITEMS_INDICATOR.set, value)
        .apply()

    override fun getLanguage() = settings.getString(SettingsType.LANGUAGE.set, "") ?: ""

    /**
     * Unlike the other setters, this one catches any exception from the edit and prints it instead
     * of passing it to the caller.
     */
    override fun setLanguage(value: String) {
        try {
            settings.edit()
                .putString(SettingsType.LANGUAGE.set, value)
                .apply()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Read from the push file, not settings; the two files keep separate keys, so a value written
     * to one is not visible through the other.
     */
    override fun getPushRegistrationId() = push.getString(SettingsType.PUSH_REGISTRATION_ID.set, "") ?: ""

    override fun setPushRegistrationId(value: String) = push.edit()
        .putString(SettingsType.PUSH_REGISTRATION_ID.set, value)
        .apply()

    override fun getPushRegistrationVer() = push.getInt(SettingsType.PUSH_VERSION.set, 0)

    override fun setPushRegistrationVer(ver: Int) = push.edit()
        .putInt(SettingsType.PUSH_VERSION.set, ver)
        .apply()

    /**
     * Stored as an Int under the PUSH_HOUR key; Defaults.PUSH_TIME is returned when the key is
     * unset.
     */
    override fun getPushTime() = settings.getInt(SettingsType.PUSH_HOUR.set, Defaults.PUSH_TIME)

    override fun setPushTime(time: Int) = settings.edit()
        .putInt(SettingsType.PUSH_HOUR.set, time)
        .apply()

    override fun getSimpleBackground() = settings.getBoolean(SettingsType.SIMPLE_BACKGROUND.set, Defaults.SIMPLE_BACKGROUND)

    override fun setSimpleBackground(isSimple: Boolean) = settings.edit()
        .putBoolean(SettingsType.SIMPLE_BACKGROUND.set, isSimple)
        .apply()

    /**
     * Fallback values that getters return when their key has never been written.
     */
    object Defaults {
        const val PUSH_TIME = 10
        const val PUSH_ENABLED = true
        const val HTTP_LOGGING_ENABLED = false
        const val HTTP_HOST_RC = false
        const val SIMPLE_BACKGROUND = false
    }
}
