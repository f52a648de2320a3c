// Stand-in for the myTarget SDK's device-info helper (myTarget cannot be had here): the device
// facts that go into the mediation request's query string.
package com.my.target.common;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MyTargetUtils {
    private MyTargetUtils() {
    }

    public static Map<String, String> collectInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("os", "Android");
        info.put("osver", Build.VERSION.RELEASE);
        info.put("device", Build.MODEL);
        info.put("lang", Locale.getDefault().getLanguage());
        info.put("app", context.getPackageName());
        return info;
    }
}
