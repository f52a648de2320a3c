/*
 * Static helpers for decorating request URLs with query parameters and for reading the device id.
 * The String overload parses the URL and delegates to the Uri overload. That one delegates to the
 * Builder overload and returns the rebuilt Uri, which the String overload turns back into a
 * string.
 */
package ru.pelraro.horo.android.api;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class UrlMaker {

    private static final String UDID = "udid";
    private static final String DEVICE_ID = "DeviceId";
    private static final String CLIENT = "client";
    private static final String MMP = "mmp";
    private static final String MP = "mp";
    private static final String NO_MSG = "noMsg";

    private static UrlMakerInfo URL_MAKER_INFO;

    /**
     * Shared static map filled by setExtraParam. Calling it again with the same name replaces the
     * earlier value.
     */
    private static final HashMap<String, String> extraParams = new HashMap<>();

    @Deprecated
    public static void init(Context context) {
        // The context argument is not read. The info reports the fixed name "horo" and pushes as
        // enabled.
        URL_MAKER_INFO = new UrlMakerInfo() {
            @Override
            public String getMmpName() {
                return "horo";
            }

            @Override
            public boolean isPushesEnabled() {
                return true;
            }
        };
    }

    @Deprecated
    public static void setExtraParam(String name, String value) {
        extraParams.put(name, value);
    }

    @Deprecated
    public static String addParams(String url) {
        // Any throwable from parsing or rebuilding is swallowed and the input string is returned
        // unchanged.
        try {
            Uri uri = Uri.parse(url);
            uri = addParams(uri);
            url = uri.toString();
        } catch (Throwable ignored) { }
        return url;
    }

    @Deprecated
    public static Uri addParams(Uri uri) {
        Uri.Builder builder = uri.buildUpon();
        addParams(builder);
        return builder.build();
    }

    @Deprecated
    public static void addParams(Uri.Builder builder) {

    }

    /** The device's ANDROID_ID. */
    public static String getDeviceId() {
        // Resolves through HoroApp's content resolver, so the application instance must already
        // exist.
        return android.provider.Settings.Secure.getString(
                ru.pelraro.horo.android.HoroApp.instance().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    @Deprecated
    public interface UrlMakerInfo {
        String getMmpName();
        boolean isPushesEnabled();
    }
}
