/*
 * Stores ad settings and per-banner counters as static helpers over one private SharedPreferences
 * file. setAppContext keeps a process-wide context and initialises BannerSettings. The boolean and
 * int helpers fall back to that context when passed null, so it must be set before they are called
 * without a context. Each service banner has two keys: its launch count and the last app version
 * it was shown in. incrementALLServiceBannerLaunches updates both kinds of keys once per launch
 * for a fixed set of banners.
 */
package ru.pelraro.ads.mediation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ru.pelraro.ads.mediation.AdMediationEventListener;
import ru.pelraro.ads.mediation.NativeAdWrapper;
import ru.pelraro.ads.mediation.ownbanners.BannerSettings;

public class PreferencesTools {

	private static final String PREFS_FILE_NAME = "ad_mediation_preferences";
	
	/**
	 * Absent from the file until first set, so ads count as allowed by default.
	 */
	private static final String ALLOW_ADS = "ads";

	/**
	 * The banner id is prefixed to this suffix, making one counter key per banner id.
	 */
	private static final String SERVICE_BANNER_LAUNCH_CTR = "_launches";
	private static final String SERVICE_BANNER_LAST_VERSION_SHOWN = "_last_ver";
	
	/**
	 * Fallback for calls made with a null context. The getString and setString helpers do not use
	 * it.
	 */
	static Context mAppContext;
	
	public static void setAppContext(Context context) {
		mAppContext = context;
		BannerSettings.init(context);
	}
	
	public static Context getAppContext() {
		return mAppContext;
	}
	
	public static boolean areAdsAllowed(Context context) {
		return getBoolean(context, ALLOW_ADS, true);
	}
	
	public static void setAdsAllowed(Context context, boolean adsAllowed) {
		setBoolean(context, ALLOW_ADS, adsAllowed);
		// The new value is reported to the event listener after being queued for writing.
		AdMediationEventListener.logEvent(10, null, adsAllowed);
	}
	
	public static int getServiceBannerLaunches(String bannerId, Context context) {
		return getInt(context, bannerId+SERVICE_BANNER_LAUNCH_CTR, 0);
	}
	
	/**
	 * Runs once per banner type in the list. If the banner was last shown in another app version,
	 * its counter goes to 0 and its version mark to 0, with no increment this time. Otherwise the
	 * counter goes up by one. Example: mark 5 with current version 6 resets the counter; the next
	 * call, seeing mark 0, raises it to 1.
	 */
	public static void incrementALLServiceBannerLaunches(Context context, int currentAppVersion) {
		String[] bannersToWrap = new String[] {
				NativeAdWrapper.TYPE_RATE,
				NativeAdWrapper.TYPE_FB_LIKE,
				NativeAdWrapper.TYPE_GPLUS_PLUS,
				NativeAdWrapper.TYPE_SHARE
		};
		for (String bannerId : bannersToWrap) {
			int lastShownVer = getServiceBannersLastShownVersion(bannerId, context);
			if (lastShownVer != 0 && lastShownVer != currentAppVersion) {
				resetServiceBannerLaunches(bannerId, context);
				setServiceBannersLastShownVersion(bannerId, context, 0);
			} else {
				// A read-modify-write that is not locked, so calls from two threads at once can
				// lose an increment.
				int currValue = getServiceBannerLaunches(bannerId, context);
				currValue++;
				setInt(context, bannerId+SERVICE_BANNER_LAUNCH_CTR, currValue);
			}
		}

		
	}
	public static void resetServiceBannerLaunches(String bannerId, Context context) {
		// Writes 0 rather than removing the key; both read the same through
		// getServiceBannerLaunches, whose default is also 0.
		setInt(context, bannerId+SERVICE_BANNER_LAUNCH_CTR, 0);
	}
	
	public static int getServiceBannersLastShownVersion(String bannerId, Context context) {
		return getInt(context, bannerId+SERVICE_BANNER_LAST_VERSION_SHOWN, 0);
	}
	public static void setServiceBannersLastShownVersion(String bannerId, Context context, int version) {
		setInt(context, bannerId+SERVICE_BANNER_LAST_VERSION_SHOWN, version);
	}
	
	private static final String getString(Context context, String param1_str) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return prefs.getString(param1_str, null);
	}
	
	private static final void setString(Context context, String param1_str, String param2_str) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(param1_str, param2_str);
		// apply() updates the in-memory values at once and writes to disk asynchronously, so a
		// later read in this process sees the new value.
		edit.apply();
	}
	
	private static final boolean getBoolean(Context context, String param1_str) {
		return getBoolean(context, param1_str, false);
	}
	
	private static final boolean getBoolean(Context context, String param1_str, boolean defaultValue) {
		SharedPreferences prefs = (context == null ? mAppContext : context).getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(param1_str, defaultValue);
	}
	
	private static final void setBoolean(Context context, String param1_str, boolean param2_str) {
		SharedPreferences prefs = (context == null ? mAppContext : context).getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(param1_str, param2_str);
		edit.apply();
	}
	
	private static final int getInt(Context context, String param1_str) {
		// Reports -1 for a missing key, unlike the public getters above, which pass 0.
		return getInt(context, param1_str, -1);
	}

	private static final int getInt(Context context, String paramStr, int defaultValue) {
		SharedPreferences prefs = (context == null ? mAppContext : context).getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(paramStr, defaultValue);
	}

	private static final void setInt(Context context, String param1_str, int param2_str) {
		SharedPreferences prefs = (context == null ? mAppContext : context).getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(param1_str, param2_str);
		edit.apply();
	}
}
