package ru.pelraro.utils.networking;

import android.content.Context;

import app.prefs.SettingsPrefs;

/**
 * The old code's static preferences: the settings file of SettingsPrefs, under the keys the current
 * settings use (push_enabled, push_hours, language, user_sex).
 */
public class PreferenceStore extends SettingsPrefs {

    public static String getString(String key) {
        return getString2(key);
    }

    public static void setString(String key, String value) {
        storeString(key, value);
    }

    public static void setString(Context context, String key, String value) {
        saveString(context, key, value);
    }

    public static boolean isPushEnabled() {
        return getDefaultPrefs().getBoolean("push_enabled", true);
    }

    public static int getPushTime() {
        return getDefaultPrefs().getInt("push_hours", 10);
    }

    public static String getPrognozLang() {
        return getLanguage();
    }

    public static void setSexMale(boolean male) {
        getDefaultPrefs().edit().putBoolean("user_sex", male).apply();
    }
}
