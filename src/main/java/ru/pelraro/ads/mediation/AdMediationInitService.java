/*
 * Loads and manages mediated ad slots on an IntentService worker thread, one intent at a time.
 * LOAD_MEDIATION fetches the slot's mediation JSON, turns it into stored NativeAdWrapper rows and
 * banner settings through AdMediationManager, then broadcasts ADS_READY. LOAD_NEXT_ADS hands the
 * first row by store time to the observer under a key, deletes that row and refills storage.
 * CHANGE_TYPE retypes all stored rows. Peak-only mode in AppConfig skips the network.
 */
package ru.pelraro.ads.mediation;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.pelraro.ads.storage.AdsStorage;
import ru.pelraro.ads.mediation.ownbanners.BannerSettings;
import ru.pelraro.ads.mediation.utils.PreferencesTools;
import ru.pelraro.logging.AdLogger;
import ru.pelraro.config.AppConfig;

public class AdMediationInitService extends IntentService {
	private static final String TAG = AdMediationInitService.class.getSimpleName();
	
	public static final String LOAD_MEDIATION = "ru.pelraro.ads.LOAD_MEDIATION";
	public static final String ADS_READY = "ru.pelraro.horo.adsloaded";
	
	public static final String LOAD_NEXT_ADS = "ru.pelraro.ads.LOAD_NEXT_ADS";
	public static final String EXTRA_OBSERVER_KEY = "extra_observer_key";

	public static final String CHANGE_TYPE = "ru.pelraro.ads.CHANGE_TYPE";
	public static final String EXTRA_OLDTYPE = "extra_oldtype";

	private final static int MAX_BANNERS_COUNT = 5;
	
	public AdMediationInitService() {
		super("custom-adman-req-service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String action = intent.getAction();
		if(LOAD_MEDIATION.equals(action)) {
			handleMediationLoad();
			// Sent after every load request, even when needLoad skipped the fetch or the fetch
			// failed.
			signalAdsLoaded();
		} else if(LOAD_NEXT_ADS.equals(action)) {
			// Without an observer key nothing is delivered and nothing is refilled.
			if(intent.hasExtra(EXTRA_OBSERVER_KEY)) {
				String key = intent.getStringExtra(EXTRA_OBSERVER_KEY);
				Cursor c = AdsStorage.getInstance(this).queryOrdered(NativeAdWrapper.TABLE_NAME, NativeAdWrapper.KEY_STORED_TIME, true);
				if(c != null && c.moveToFirst()){
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, cv);
					// Storage keeps only the type and the two URLs, so this wrapper has no native
					// ad object.
					NativeAdWrapper w = new NativeAdWrapper(cv.getAsString(NativeAdWrapper.KEY_TYPE), null);
					w.setClickUrl(cv.getAsString(NativeAdWrapper.KEY_CLICK_URL));
					w.setShownOnScrollUrl(cv.getAsString(NativeAdWrapper.KEY_SHOW_ON_SCROLL_URL));

					AdsDownloadObservable.AdsObserverObj obj = new AdsDownloadObservable.AdsObserverObj(w, key, null);
					// Delivery runs synchronously on this worker thread and unregisters the
					// observer, so it gets this ad once. The row is deleted even if no observer
					// matched the key.
					AdsDownloadObservable.getInstance().notifyObservers(obj);
					AdsStorage.getInstance(this).delete(NativeAdWrapper.TABLE_NAME, cv);
				}
				if(c != null) {
					c.close();
				}

				handleMediationLoad();
			}
		} else if(CHANGE_TYPE.equals(action)) {
			String oldType = intent.getStringExtra(EXTRA_OLDTYPE);
			String newType = AdMediationManager.getInstance().getNextType(this, oldType);
			// Rows change only when getNextType returns a different String reference than the one
			// passed in.
			if(oldType != newType) {
				Cursor c = AdsStorage.getInstance(this).queryAll(NativeAdWrapper.TABLE_NAME);
				if(c != null && c.moveToFirst()){
					do{
						ContentValues cv = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(c, cv);
						cv.put(NativeAdWrapper.KEY_TYPE, newType);
						AdsStorage.getInstance(this).update(NativeAdWrapper.TABLE_NAME, cv);
					} while(c.moveToNext());
				}
				if(c != null) {
					c.close();
				}
			}
		}
	}

	/**
	 * Loads on a background thread and then runs onLoad on the main thread. The returned list is
	 * dropped, so only the side effects on AppConfig and the manager remain.
	 */
	public static void initInAsyncTask(final Runnable onLoad) {
		new AsyncTask<Void, Void, List<NativeAdWrapper>>() {
			@Override
			protected List<NativeAdWrapper> doInBackground(Void... params) {
				return loadMediations(PreferencesTools.getAppContext());
			}

			@Override
			protected void onPostExecute(List<NativeAdWrapper> adWrappers) {
				super.onPostExecute(adWrappers);
				onLoad.run();
			}
		}.execute();
	}

	private static final String EMPTY_JSON_OBJECT = "{}";
	/**
	 * Returns null on any failure. A failed download gives a null body, parsing then throws, and
	 * the catch handles that case and malformed JSON alike. AppConfig is updated only after a
	 * successful parse.
	 */
	public static JSONObject loadMediationsJSON(Context cnt){
		String 	admanSlot 	= AdMediationManager.getInstance().getAdOptions().getAdmanSlot();
		String o = ArticleInformationHolder.getInstance().getUrlForRBSlot(PreferencesTools.getAppContext(), admanSlot);
		AdLogger.log(AdMediationManager.TAG, "loading mediation from " + o);
		String ret = tryLoad(o);

		JSONObject json = null;
		try{
			json = new JSONObject(ret);
			AppConfig.getInstance().applyConfig(json);
		} catch (Throwable ex) {
			ex.printStackTrace();
			json = null;
		}

		return json;
	}

	/**
	 * Null means ads are not allowed, so callers skip saving. Peak-only mode yields one peak
	 * wrapper without a request. Otherwise the result is the parsed list, or an empty list when
	 * loading failed.
	 */
	public static List<NativeAdWrapper> loadMediations(Context cnt){
		List<NativeAdWrapper> res;

		if(!PreferencesTools.areAdsAllowed(cnt)) {
			AdMediationManager.getInstance().setBannersSettings(AdMediationManager.getInstance().getBannerSettings());
			res = null;
		} else {
			if (AppConfig.getInstance().isPeakOnly()) {
				res = getMediations(null);
			} else {
				JSONObject json = loadMediationsJSON(cnt);
				if(json != null) {
					res = parseMediationsJson(cnt, json);
				} else {
					res = new ArrayList<>();
				}
			}
		}
		return res;
	}

	/**
	 * The settings get the type order before the wrappers are built, and they reach the manager
	 * last. A null json returns an empty list.
	 */
	public static List<NativeAdWrapper> parseMediationsJson(Context cnt, JSONObject json){
		List<NativeAdWrapper> res;
		if(json == null){
			res = new ArrayList<>();
		} else {
			final BannerSettings banner = getServiceBannersSettings(json);
			AdLogger.log("LoadMediations", "BannerSettings: " + banner.toString(cnt));

			final String[] typeOrder = getTypeOrder(json);
			banner.setTypeOrder(cnt, typeOrder);

			res = getMediations(json);

			// All wrappers take the first type. For example, the order [facebook, myTarget] makes
			// every wrapper facebook with its ad object cleared. An empty order leaves the
			// wrappers with a null type.
			if(typeOrder.length > 0) {
				for (int i = 0; i < res.size(); ++i) {
					res.get(i).changeTypeTo(typeOrder[0]);
				}
			}

			AdMediationManager.getInstance().setBannersSettings(banner);
		}

		return res;
	}

	/**
	 * Fetches only when needLoad says so. An empty list is still saved, while null is not.
	 */
	private void handleMediationLoad() {
		if(AdMediationManager.getInstance().needLoad(this)) {
			List<NativeAdWrapper> res = null;

			res = loadMediations(this);
			if (res != null) {
				AdMediationManager.getInstance().saveAds(this, res);
			}

			AdLogger.log("LoadMediations", "Loaded mediations: " + (res != null && !res.isEmpty() ? res.size() : "0"));
		}
	}

	/**
	 * Reads mgslist.settings.mediation in order. Any missing key or wrong shape falls back to
	 * myTarget alone, and peak-only mode ignores json.
	 */
	private static String[] getTypeOrder(JSONObject json) {
		String [] res;
		try {
			if (AppConfig.getInstance().isPeakOnly()) {
				res = new String[] {NativeAdWrapper.TYPE_PEAK};
			} else {
				JSONArray tarr = json.getJSONObject("mgslist").getJSONObject("settings").getJSONArray("mediation");
				res = new String[tarr.length()];
				for (int i = 0; i < tarr.length(); ++i) {
					res[i] = tarr.getString(i);
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			res = new String[]{NativeAdWrapper.TYPE_MYTARGET};
		}

		return res;
	}

	/**
	 * Each mgslist.banners entry becomes a wrapper with a null type and its click and
	 * shownOnScroll URLs; other statistic types are ignored. A parse error stops the loop and
	 * keeps the wrappers built so far.
	 */
	public static List<NativeAdWrapper> getMediations(JSONObject json){
		List<NativeAdWrapper> res = new ArrayList<>();

		if(AppConfig.getInstance().isPeakOnly()) {
			NativeAdWrapper wrapper = new NativeAdWrapper(NativeAdWrapper.TYPE_PEAK, null);
			res.add(wrapper);
		} else if(json != null){
			try {
				JSONArray banners = json.getJSONObject("mgslist").getJSONArray("banners");
				for(int i = 0; i < banners.length(); ++i){
					JSONArray statistics = banners.getJSONObject(i).getJSONArray("statistics");
					final NativeAdWrapper wrapper;
					wrapper = new NativeAdWrapper(null, null);
					for(int k = 0; k < statistics.length(); ++k){
						JSONObject statistic = statistics.getJSONObject(k);
						if("click".equals(statistic.getString("type"))) {
							wrapper.setClickUrl(statistic.getString("url"));
						} else if("shownOnScroll".equals(statistic.getString("type"))) {
							wrapper.setShownOnScrollUrl(statistic.getString("url"));
						}
					}
					res.add(wrapper);
				}
			} catch (Exception ignored) {

			}
		}

		return res;
	}

	/**
	 * Unknown ids are skipped and the interval defaults to 5. Any parse error stops reading, which
	 * leaves later counters and the interval at the BannerSettings defaults.
	 */
	private static BannerSettings getServiceBannersSettings(JSONObject json){
		BannerSettings res = new BannerSettings();

		if(json != null) {
			try {
				JSONObject root = json.getJSONObject("mgslist");
				JSONArray banners = root.getJSONArray("service_banners");

				for (int i = 0; i < banners.length(); ++i) {
					JSONObject banner = banners.getJSONObject(i);
					String id = banner.getString("id");
					int counter = banner.getInt("startCounter");

					if ("Rate".equals(id)) {
						res.setRateStartCounter(null, counter);
					} else if ("PlusOnGoogle".equals(id)) {
						res.setPlusOnGoogleStartCounter(null, counter);
					} else if ("ShareOnSocialNetwork".equals(id)) {
						res.setShareOnSocialStartCounter(null, counter);
					} else if ("LikeOnFacebook".equals(id)) {
						res.setFacebookLikeStartCounter(null, counter);
					}
				}

				JSONObject setts = root.getJSONObject("settings");
				int interval = setts.optInt("interval", 5);
				res.setInterval(null, interval);
			} catch (Exception ignored) {

			}
		}

		return res;
	}

	/**
	 * Returns the body, or null on any failure, including a bad address. readLine drops line
	 * breaks, so the lines "a" and "b" come back as "ab".
	 */
	private static String tryLoad(String address) {
        String retVal = null;

		try {
			AdMediationEventListener.logEvent(9, null, address);
            URL url = new URL(address);
			// Read all the text returned by the server
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuilder sb = new StringBuilder();
			try {
				String str;
				while ((str = in.readLine()) != null) {
					sb.append(str);
				}
			} finally {
				in.close();
			}

			retVal = sb.toString();
            AdMediationEventListener.logEvent(1, null, retVal);
        } catch (Throwable ex) {
            AdMediationEventListener.logEvent(2, null, ex);
            retVal = null;
        }

        return retVal;
	}

	private void signalAdsLoaded() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ADS_READY));
	}
}
