/*
 * Holds two static helpers: one reads the host app's versionCode and falls back to 0, the other
 * starts an AsyncTask and swallows any failure to start it.
 */
package ru.pelraro.ads.mediation.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;

public class AppUtils {
    /**
     * Returns 0 on any failure, so callers cannot tell "unknown" apart from a real versionCode of
     * 0.
     */
    public static int getPackageVersion(Context context) {
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (Exception e) {
            version = 0;
        }
        return version;
    }

    public static <Params, Progress, Result> void safeRunOnExecutor(AsyncTask<Params, Progress, Result> task, Params... params) {
        try {
            // From API 11 the task runs on the shared thread pool, so several tasks can run in
            // parallel; older releases fall back to plain execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                task.execute(params);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
