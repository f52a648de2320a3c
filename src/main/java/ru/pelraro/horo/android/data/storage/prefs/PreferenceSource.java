/*
 * Declares paired getters and setters for application settings: a host flag and HTTP logging,
 * device and app identifiers, friend load time, push schedule, registration and enable flag,
 * language, gender, background style, badge count and a new-items indicator. The nested
 * SettingSource holds only string constants that name settings files.
 */
package ru.pelraro.horo.android.data.storage.prefs;

public interface PreferenceSource {

    /**
     * Cannot be instantiated from outside because its constructor is private, so INSTANCE is the
     * only object of this class.
     */
    final class SettingSource {
        public static final String ORIGIN = "origin_first_settings_file";
        public static final String SETTINGS = "settings_file";
        public static final String FOR_PUSH = "PrognozActivity";
        public static final SettingSource INSTANCE = new SettingSource();

        private SettingSource() {}
    }


    boolean getHostRc();
    void setHostRc(boolean enabled);
    void setAppDeviceId(String id);
    String getAppDeviceId();
    void setAppUid(String uid);
    String getAppUid();
    void setHttpLoggin(boolean enabled);
    boolean getHttpLoggin();

    void setFriendsLoadTime(long time);
    long getFriendsLoadTime();

    int getPushTime();
    /**
     * The push time is an hour of the day.
     */
    void setPushTime(int hour);
    String getPushRegistrationId();
    void setPushRegistrationId(String id);
    int getPushRegistrationVer();
    void setPushRegistrationVer(int ver);
    boolean getEnablePush();
    void setEnablePush(boolean enable);

    void setLanguage(String language);
    String getLanguage();
    /**
     * The boolean means male when true, as the parameter name states.
     */
    void setGender(boolean isMale);
    boolean getGender();

    boolean getSimpleBackground();
    void setSimpleBackground(boolean simple);
    void setBadgeCounter(int badge);
    int getBadgeCounter();

    void setItemsIndicator(String indicator);
    String getItemsIndicator();
}
