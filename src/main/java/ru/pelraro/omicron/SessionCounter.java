/*
 * Counts sessions in shared preferences. It keeps a count for the current version code and a total
 * across all versions. increment() reads, adjusts and writes all three keys in one edit.
 */
package ru.pelraro.omicron;

import android.content.SharedPreferences;

public class SessionCounter {
    private final SharedPreferences prefs;
    private final int versionCode;

    SessionCounter(SharedPreferences prefs, int versionCode) {
        this.prefs = prefs;
        this.versionCode = versionCode;
    }

    public int currentCount() {
        return prefs.getInt("current_count", 0);
    }

    public int totalCount() {
        return prefs.getInt("total_count", 0);
    }

    void increment() {
        int currentCount = prefs.getInt("current_count", 0);
        int totalCount = prefs.getInt("total_count", 0);
        int lastVersionCode = prefs.getInt("last_version_code", -1);
        // On first run the stored code is -1, so the reset always applies. If the stored code is
        // 41 and the app is now 42, current restarts at 1 while total keeps growing.
        if (versionCode != lastVersionCode) { // version updated, reset
            currentCount = 0;
        }
        currentCount++;
        totalCount++;
        prefs.edit()
                .putInt("current_count", currentCount)
                .putInt("total_count", totalCount)
                .putInt("last_version_code", versionCode)
                .apply();
    }
}
