// Stand-in for the Facebook SDK's FacebookSdk (Facebook's services cannot be had here). It reads the
// app id and the graph API address from the manifest meta-data com.facebook.sdk.ApplicationId and
// com.facebook.sdk.GraphApiUrl (a setting pointing at the replacement server).
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class FacebookSdk {
    private static Context applicationContext;
    private static String applicationId;
    private static String graphApiUrl;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext != null) return;
        applicationContext = context.getApplicationContext();
        try {
            ApplicationInfo info = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData != null ? info.metaData : new Bundle();
            applicationId = meta.getString("com.facebook.sdk.ApplicationId");
            graphApiUrl = meta.getString("com.facebook.sdk.GraphApiUrl");
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.toString());
        }
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    static String getGraphApiUrl() {
        if (graphApiUrl == null) throw new FacebookException("The SDK has not been initialized or has no com.facebook.sdk.GraphApiUrl");
        return graphApiUrl;
    }
}
