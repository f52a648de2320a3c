/*
 * Gathers device identifiers and talks to the push endpoints, using the inherited PreferenceStore
 * statics to cache values. getUID asks the server for a push UID once, keyed by IMEI, and keeps it
 * under "UID_PREF". subsribeToPush posts a JSON settings document built from the build, app
 * version, time zone and stored push preferences. getDeviceIdPrefs likewise caches a device id on
 * its first call.
 */
package ru.pelraro.horo.android.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONStringer;

import ru.pelraro.logging.AdLogger;
import info.AppInfo;
import ru.pelraro.utils.networking.HttpGetObjectRequestException;
import ru.pelraro.utils.networking.HttpPostObjectLoader;
import ru.pelraro.utils.networking.HttpPostRequest;
import ru.pelraro.utils.networking.PreferenceStore;
import ru.pelraro.utils.networking.RequestParams;

public class MobsApi extends PreferenceStore {

    private static final String LOG_TAG = MobsApi.class.getSimpleName();

    private class UID {
        public String UID;
    }

    /**
     * Returns the cached UID when present; otherwise it posts the IMEI, and a missing UID in the
     * reply becomes an HttpGetObjectRequestException rather than a null return.
     */
    public static final String getUID(Context context, String imei) throws HttpGetObjectRequestException {
        String uid = getUidPrefs();
        if (TextUtils.isEmpty(uid)) {
            RequestParams requestParams = new RequestParams();
            requestParams.add("IMEI", imei);
            // Request the push UID from the server
            UID result = null;
            result =
                    HttpPostObjectLoader.postObject(context,
                            "https://api.example/apps/horo/push/getUID/",
                            null,
                            requestParams,
                            UID.class);

            if (result == null || result.UID == null) {
                throw new HttpGetObjectRequestException("push uid is null");
            }

            uid = result.UID;
            // Written with the context but read back in getUidPrefs without one, under the same
            // key.
            PreferenceStore.setString(context, "UID_PREF", result.UID);
        }
        return uid;
    }

    public static String getGmtString(boolean asUrl) {
        // The calendar's GMT zone does not reach the output: SimpleDateFormat uses the default
        // zone, so "Z" gives the device offset.
        Calendar localCalendar = Calendar.getInstance(
                TimeZone.getTimeZone("GMT"), Locale
                .getDefault());
        Date date = localCalendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("Z");
        String result = null;
        if (asUrl) {
            try {
                // Example: offset +0300 gives "GMT+0300", URL-encoded to "GMT%2B0300" because '+'
                // would otherwise read as a space.
                result = URLEncoder.encode("GMT" + format.format(date), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                //impossible
                result = "GMT" + format.format(date);
            }
        } else {
            result = "GMT" + format.format(date);
        }
        return result;
    }

    public static final boolean subsribeToPush(Context context,
                                               String uid_old,
                                               String uid_new,
                                               int signID) throws IOException,
            JSONException {

        // Sign ids below 1 are sent as 1.
        if (signID < 1) {
            signID = 1;
        }

        // Shape: status, account (new uid), settings with client, capabilities and
        // settings_version, then application, token (old uid) and platform.
        JSONStringer stringer = new JSONStringer();
        stringer.object();

        // 0 means push enabled, -1 disabled.
        stringer.key("status").value(PreferenceStore.isPushEnabled() ? 0 : -1);
        stringer.key("account").value(uid_new);

        stringer.key("settings").object();

        stringer.key("client").object();
        stringer.key("os_version").value(Build.VERSION.RELEASE);
        stringer.key("version").value(AppInfo.getVersionName(context));
        stringer.key("build_number").value(String.valueOf(AppInfo.getVersionCode(context)));
        stringer.key("name").value("horoscope");
        stringer.key("model_number").value("android");
        stringer.endObject();

        stringer.key("capabilities").object();
        stringer.key("client_time_zone").value(getGmtString(false));
        stringer.key("sign_id").value(signID);
        stringer.key("push_time").value(PreferenceStore.getPushTime());
        stringer.key("language").value(PreferenceStore.getPrognozLang());
        stringer.endObject();

        stringer.key("settings_version").value(1);

        stringer.endObject();

        stringer.key("application").value("horoscope");
        stringer.key("token").value(uid_old);
        stringer.key("platform").value("android");

        stringer.endObject();

        AdLogger.d("HORO_PUSH_SETTINGS", stringer.toString());


        // True only for HTTP 200; any other status returns false, while network and JSON failures
        // propagate as exceptions.
        return HttpPostRequest.post(context, UrlMaker.addParams(AppUrls.HOST + "/apps/horo/push/setSettings/"),
                null,
                stringer.toString().getBytes()).getStatusCode() == 200;
    }

    // MD5 digest as a hex string
    public static final String digest_hex(String pass)
            throws NoSuchAlgorithmException {
        MessageDigest md;
        md = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so the digest depends on it for non-ASCII
        // input.
        md.update(pass.getBytes());

        byte[] bytes = md.digest();

        // Здесь преобразовываем массив в строку
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF drops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff". Single digits are zero-padded, e.g. 0x0a gives "0a", making 32 hex chars
            // in all.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1)
                sb.append('0').append(hex);
            else
                sb.append(hex);
        }
        return sb.toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the first Google account name, or "" when there is none or any error occurs.
     */
    public static String getGoogleAccountPrimary(Context context) {
        try {
            AccountManager am = AccountManager.get(context);
            Account[] accounts = am.getAccountsByType("com.google");
            if (accounts.length > 0) {
                return accounts[0].name;
            } else {
                return "";
            }
        } catch (Throwable ignore) {
            return "";
        }
    }

    /**
     * Any failure, including a missing permission, yields "".
     */
    public static String getIMEI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint("NewApi")
    public static String getBuildSerial() {
        // SERIAL exists only from API 9, so older devices get a fixed text.
        return (android.os.Build.VERSION.SDK_INT >= 9 ? android.os.Build.SERIAL : "sdk < 9");
    }

    public static final String getUidPrefs() {
        return PreferenceStore.getString("UID_PREF");
    }

    /**
     * The first call takes the id from UrlMaker, or a random UUID if that throws, and stores it so
     * later calls return the same value.
     */
    public static final String getDeviceIdPrefs() {
        String deviceId = null;
        deviceId = getString("DEVICE_ID_PREF_NAME");
        if (deviceId == null) {
            try {
                deviceId = getDeviceId();
            } catch (Throwable e) {
                e.printStackTrace();
                deviceId = UUID.randomUUID().toString();
            }
            setString("DEVICE_ID_PREF_NAME", deviceId);
        }
        return deviceId;
    }

    public static final String getDeviceId() {
        return UrlMaker.getDeviceId();
    }
}
