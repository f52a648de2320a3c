// Stand-in for the MyTracker SDK's fingerprint provider (MyTracker cannot be had here): collects the
// device parameters of an ad request (android_id, os, model, vendor, language) and copies them into a
// request's parameter map. ArticleInformationHolder calls it.
package ru.pelraro.android.mytracker.providers;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.ads.mediation.deviceinfo.DeviceInfo;

public final class FingerprintDataProvider {
    private static final FingerprintDataProvider INSTANCE = new FingerprintDataProvider();

    private final Map<String, String> mData = new HashMap<>();

    private FingerprintDataProvider() {
    }

    public static FingerprintDataProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void collectData(Context context) {
        DeviceInfo info = new DeviceInfo(context);
        mData.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        mData.put("os", info.getmOs());
        mData.put("os_version", info.getmOsVersion());
        mData.put("model", info.getmModel());
        mData.put("device_vendor", info.getmVendor());
        mData.put("language", info.getmLanguage());
    }

    public synchronized void putDataToMap(Map<String, String> params) {
        for (Map.Entry<String, String> e : mData.entrySet()) {
            if (e.getValue() != null) {
                params.put(e.getKey(), e.getValue());
            }
        }
    }
}
