/*
 * Collects log lines in memory and uploads them to the Firebase Realtime Database under "logs",
 * keyed by this install's Firebase instance id. Only devices whose id appears in a pipe-separated
 * remote config list get logs collected. Until processLogEnabledDevices has run, isLogEnabled
 * stays false and log and logWithTime drop their messages. sendLog pushes the whole buffer as one
 * new entry and then clears it.
 */
package ru.pelraro.horo.android;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class LogRemote {
    public static final String REMOTE_LOG_DEVICES = "http_logging_enabled_devices";

    private static StringBuffer LOG_TEXT = null;
    private static Boolean LOG_DEVICE = null;

    public static String getDeviceId() {
        return FirebaseInstanceId.getInstance().getId();
    }

    public static final boolean isLogEnabled() {
        if (LOG_DEVICE == null) {
            // Disk persistence is requested only while the device flag is still unset, because
            // Firebase accepts this setting only before the database is first used.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }
        return LOG_DEVICE == null ? false : LOG_DEVICE.booleanValue();
    }
    public static boolean log(String message) {
        if (isLogEnabled()) {
            if (LOG_TEXT == null) {
                LOG_TEXT = new StringBuffer();
            }
            LOG_TEXT.append(message).append('\n');
        } else
            return false;
        return true;
    }

    public static boolean logWithTime(String message) {
        // The timestamp goes in as its own line before the message; both calls share the same
        // enabled check, so either both are kept or neither is.
        return log(DateUtils.formatDateTime(HoroApp.instance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)) && log(message);
    }

    public static void processLogEnabledDevices(FirebaseRemoteConfig remoteConfig) {
        boolean value = false;
        // The flag is reset to false first, so an empty or missing remote list switches logging
        // off instead of keeping an earlier value.
        LOG_DEVICE = value;

        String deviceList = remoteConfig.getString(REMOTE_LOG_DEVICES);
        String devieId = FirebaseInstanceId.getInstance().getId();

        if (!TextUtils.isEmpty(deviceList)) {
            // split takes a regex, so the pipe is escaped: "a|b" becomes ["a", "b"].
            String[] ids =deviceList.split("\\|");
            for (String id :ids)
            if (id.equals(devieId)) {
                value = true;
                break;
            }
            LOG_DEVICE = value;

        }
    }

    public static void sendLog() {
        if (LOG_TEXT == null) return;
        DatabaseReference logRef = FirebaseDatabase.getInstance().getReference("logs").child(getDeviceId());
        // push() adds a new child each time, so earlier uploads are kept; clearing the buffer
        // means the next log call starts a new one.
        logRef.push().setValue(LOG_TEXT.toString());
        LOG_TEXT = null;
    }
}
