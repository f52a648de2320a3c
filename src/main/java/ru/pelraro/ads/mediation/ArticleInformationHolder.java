/*
 * Holds device parameters and a viewed-article counter in one process-wide singleton. Builds ad
 * request URLs for a slot by appending the device parameters as query arguments.
 */
package ru.pelraro.ads.mediation;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import ru.pelraro.android.mytracker.providers.FingerprintDataProvider;

public class ArticleInformationHolder {

	private static final ArticleInformationHolder ourInstance = new ArticleInformationHolder();

	public static ArticleInformationHolder getInstance() {
		return ourInstance;
	}

	private ArticleInformationHolder() {
	}

	private String IMEI;
	/**
	 * When set, it fills device_id, DeviceId and uid if the collected data lacks device_id.
	 */
	public static String DEFAULT_DEVICE_ID;

	private Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());
	private boolean isNeedDataUpdate = true;
	private int mNumberOfViewedArticles = 0;

	public void incremetNumberViewedArticles() {
		++mNumberOfViewedArticles;
	}

	public int getNumberViewedArticles() {
		return mNumberOfViewedArticles;
	}

	public String getUrlForRBSlot(Context cnt, String config) {
		Map<String, String> params = getParams(cnt);

		String url = String.format(Locale.ENGLISH, "https://ads.example/mobile/%s", config);
		Uri u = newUri(url, params);

		return u.toString();
	}

	/**
	 * Parameters are appended sorted by key, so the query order is stable. For example, {b=2, a=1}
	 * gives ?a=1&b=2.
	 */
	public Uri newUri(String url, Map<String, String> params) {
		Uri.Builder b = Uri.parse(url).buildUpon();
		if (params != null) {
			for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
				b.appendQueryParameter(e.getKey(), e.getValue());
			}
		}
		return b.build();
	}

	public Map<String, String> getParams(Context cnt) {
		// Collected only while the map is empty, so if collection throws before adding anything,
		// the next call tries again. The live map is returned and shared by all callers.
		if (params.isEmpty()) {
			try {
				FingerprintDataProvider.getInstance().collectData(cnt);
				FingerprintDataProvider.getInstance().putDataToMap(params);
				if(TextUtils.isEmpty(params.get("udid"))) {
					// udid falls back to android_id.
					params.put("udid", params.get("android_id"));
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(params.get("device_id")) && !TextUtils.isEmpty(DEFAULT_DEVICE_ID)) {
			params.put("device_id", DEFAULT_DEVICE_ID);
			params.put("DeviceId", DEFAULT_DEVICE_ID);
			params.put("uid", DEFAULT_DEVICE_ID);
		}
		return params;
	}
}
