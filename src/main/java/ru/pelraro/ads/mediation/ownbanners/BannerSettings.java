/*
 * Persists banner display settings in one private SharedPreferences file: per-type start counters,
 * an interval and an ordered list of banner types. The preferences object lives in a static field,
 * filled by init or by the first accessor call, and every later call reuses it whatever context is
 * passed. Writes use commit, so each setter stores to disk synchronously before returning.
 */
package ru.pelraro.ads.mediation.ownbanners;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.ads.mediation.NativeAdWrapper;
import ru.pelraro.ads.mediation.utils.PreferencesTools;

public class BannerSettings {
	private static final String PREF_NAME = "banner_settings.pref";
	private static final String PREF_RATE_START_COUNTER = "preferences_rate_start_counter";
	private static final String PREF_PLUS_ON_GOOGLE_START_COUNTER = "preferences_ongoogle_startcounter";
	private static final String PREF_FACEBOOK_LIKE_START_COUNTER = "preferences_facebook_like";
	private static final String PREF_SHARE_ON_SOCIAL = "preferences_share_on_social";
	private static final String PREF_INTERVAL = "preferences_interval";
	private static final String PREF_TYPE_ORDER = "preferences_type_order_list";	
	/**
	 * Shared by all instances; once set, the context arguments of later calls are ignored.
	 */
	private static SharedPreferences preferences;
			
	public static void init(Context context) {
		preferences = getBannerPreferences(context);
	}
	
	/**
	 * Maps the four known NativeAdWrapper types to their counters; any other type, including null,
	 * gives Integer.MAX_VALUE.
	 */
	public int getStartCounterByBannerType(Context context, String bannerType) {
		if (NativeAdWrapper.TYPE_SHARE.equals(bannerType)) {
			return getShareOnSocialStartCounter(context);
		} else if (NativeAdWrapper.TYPE_GPLUS_PLUS.equals(bannerType)) {
			return getPlusOnGoogleStartCounter(context);
		} else if (NativeAdWrapper.TYPE_FB_LIKE.equals(bannerType)) {
			return getFacebookLikeStartCounter(context);
		} else if (NativeAdWrapper.TYPE_RATE.equals(bannerType)) {
			return getRateStartCounter(context);
		} else {
			return Integer.MAX_VALUE;
		}		
	}
	
	public int getRateStartCounter(Context context) {
		// Counters default to 0 when never stored.
		return getBannerPreferences(context).getInt(PREF_RATE_START_COUNTER, 0);
	}

	private static SharedPreferences getBannerPreferences(Context context) {		
		if (context == null) {
			// A null context falls back to the application context from PreferencesTools; the
			// context is used only when nothing is cached yet.
			context = PreferencesTools.getAppContext();
		}
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		return preferences;
	}
	
	public void setRateStartCounter(Context context, int value) {
		getBannerPreferences(context).edit().putInt(PREF_RATE_START_COUNTER, value).commit();
	}
	
	public int getPlusOnGoogleStartCounter(Context context) {
		return getBannerPreferences(context).getInt(PREF_PLUS_ON_GOOGLE_START_COUNTER, 0);
	}

	public void setPlusOnGoogleStartCounter(Context context, int value) {
		getBannerPreferences(context).edit().putInt(PREF_PLUS_ON_GOOGLE_START_COUNTER, value).commit();
	}

	public int getFacebookLikeStartCounter(Context context) {
		return getBannerPreferences(context).getInt(PREF_FACEBOOK_LIKE_START_COUNTER, 0);
	}

	public void setFacebookLikeStartCounter(Context context, int value) {
		getBannerPreferences(context).edit().putInt(PREF_FACEBOOK_LIKE_START_COUNTER, value).commit();
	}
	
	public int getShareOnSocialStartCounter(Context context) {
		return getBannerPreferences(context).getInt(PREF_SHARE_ON_SOCIAL, 0);
	}
	
	public void setShareOnSocialStartCounter(Context context, int value) {
		getBannerPreferences(context).edit().putInt(PREF_SHARE_ON_SOCIAL, value).commit();
	}

	public int getInterval(Context context) {
		// Defaults to 5 when never stored.
		return getBannerPreferences(context).getInt(PREF_INTERVAL, 5);
	}
	
	public void setInterval(Context context, int value) {
		getBannerPreferences(context).edit().putInt(PREF_INTERVAL, value).commit();
	}

	/**
	 * An overload taking a context, not an override of Object.toString; it reads all five numeric
	 * settings into one line.
	 */
	public String toString(Context context) {
		StringBuilder output = new StringBuilder();
		output.append("rateStartCounter=").append(getRateStartCounter(context)).append("  plusOnGoogleStartCounter=")
			.append(getPlusOnGoogleStartCounter(context)).append("  facebookLikeStartCounter=").append(getFacebookLikeStartCounter(context))
			.append("  shareOnSocialStartCounter=").append(getShareOnSocialStartCounter(context)).append("  interval=")
			.append(getInterval(context));
		return output.toString();
	}
	
	public void setTypeOrder(Context context, String[] values) {
		// Stored as one comma-separated string, so the array order and repeated entries are kept.
		getBannerPreferences(context).edit().putString(PREF_TYPE_ORDER, TextUtils.join(",", values)).commit();
	}
	
	public List<String> getTypeOrder(Context context) {
		// Defaults to a single-entry list holding TYPE_FACEBOOK when nothing has been stored.
		String order = getBannerPreferences(context).getString(PREF_TYPE_ORDER, NativeAdWrapper.TYPE_FACEBOOK);
		// The list from Arrays.asList is fixed-size. String.split drops trailing empty parts, so a
		// stored "a,b," reads back as [a, b]; an empty stored string, as from an empty array,
		// gives an empty list. An entry containing a comma comes back split into two.
		return order.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(order.split(","));
	}
	
}
