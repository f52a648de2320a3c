/*
 * Checks whether one fixed application package is installed by asking PackageManager for its
 * ApplicationInfo, and reports false when the lookup throws for any reason.
 */
package ru.pelraro.ads.mediation.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AdNetworkUtils {
    public static boolean isFacebookAppInstalled(Context context) {
        boolean installed = false;
        try {
            // Flag 0 requests no extra metadata; only whether the lookup throws matters, and the
            // returned info is discarded.
            context.getPackageManager()
                    .getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }
}
