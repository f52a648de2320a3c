/*
 * Holds the API endpoint URLs as mutable static strings, each built by appending a fixed path to
 * HOST.
 */
package ru.pelraro.horo.android.api;

public class AppUrls {
    public static final String HOST_CFG = "http://api.example";
    public static String HOST;
    /**
     * If HOST is still null at class load, Java concatenation makes these strings start with
     * "null".
     */
    public static String LIRU_COUNTER = HOST + "/counter/horo";
    public static String GET_ZODIAC_LIST = HOST + "/apps/horo/getSignList";
    public static String GET_HOROSCOPE = HOST + "/apps/horo/getHoroscope";
    public static String GET_LANGUAGES = HOST + "/apps/horo/getLanguageList";
    public static String GET_HOROSCOPE_BY_SIGN_TTY = HOST + "/apps/horo/v2/getHoroscopeBySignTTY";

    public static String MARKET_URL = "https://play.google.com/store/apps/details?id=ru.pelraro.horo.android";

    /**
     * The static initializers built the endpoints once, from whatever HOST held at class load.
     * After HOST is assigned, call this method to rebuild them. MARKET_URL is not rebuilt.
     */
    public static void set(boolean hidden) {
        GET_ZODIAC_LIST = HOST + "/apps/horo/getSignList";
        GET_HOROSCOPE = HOST + "/apps/horo/getHoroscope";
        LIRU_COUNTER = HOST + "/counter/horo";
        GET_LANGUAGES = HOST + "/apps/horo/getLanguageList";
        GET_HOROSCOPE_BY_SIGN_TTY = HOST + "/apps/horo/v2/getHoroscopeBySignTTY";
    }
}
