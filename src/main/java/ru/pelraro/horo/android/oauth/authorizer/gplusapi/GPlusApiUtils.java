/*
 * Reports whether Google Play Services is usable on the device and logs the raw status code; any
 * code other than SUCCESS, such as for missing or outdated services, yields false.
 */
package ru.pelraro.horo.android.oauth.authorizer.gplusapi;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import ru.pelraro.logging.AdLogger;

public class GPlusApiUtils {

    public static boolean isGooglePlusSupported(Context context) {
        AdLogger.i("LoginActivity", "Test G+...");
        int connection = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        AdLogger.i("LoginActivity", "Test G+: code=" + connection);
        return connection == ConnectionResult.SUCCESS;
    }
}
