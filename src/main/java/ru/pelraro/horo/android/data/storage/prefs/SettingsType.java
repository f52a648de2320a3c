/*
 * Lists setting kinds and binds each one to a fixed string key that getSet returns. Keys often
 * differ from the constant names; for example, PUSH_TIME maps to "push_minutes".
 */
package ru.pelraro.horo.android.data.storage.prefs;

public enum  SettingsType {
    LANGUAGE("language"),
    PUSH_VERSION("appVersion"),
    PUSH_REGISTRATION_ID("registration_id"),
    PUSH_ENABLED("push_enabled"),
    PUSH_TIME("push_minutes"),
    PUSH_HOUR("push_hours"),
    USER_GENDER("user_sex"),
    SIMPLE_BACKGROUND("simple_bg"),
    HOST_RC_ENABLED("host_rc"),
    ID_MOPUB("ID_MOPUB"),
    ID_MYTARG("ID_MYTARG"),
    HTTP_LOGGIN_ENABLE("http_logging_enabled_devices"),
    APPLICATION_UID("UID_PREF"),
    APPLICATION_DEVICE_ID("DEVICE_ID_PREF_NAME"),
    FRIEND_LOAD_TIME("FRIEND_LOAD_TIME"),
    ORIGIN_FIRST("origin_first"),
    BADGE_COUNTER("bage"),
    NEW_ITEMS_INDICATOR("NEW_ITEMS_DATA")
    ;

    /**
     * Set once at construction, so each constant's key never changes.
     */
    private final String set;

    SettingsType(String set) {
        this.set = set;
    }

    public final String getSet() {
        return set;
    }
}
