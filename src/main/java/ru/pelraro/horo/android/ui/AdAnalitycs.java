/*
 * Collects ad and horoscope-screen analytics for the prognoz activity and sends them as named
 * events with string parameter maps through AnalyticsFacade and the Facebook AppEventsLogger. init
 * installs a mediation listener that turns numeric event codes into request, receive and click
 * events, and assigns a persistent test segment. onPrognozActivityShown keeps the activity weakly
 * and attaches pager and scroll listeners. A page change goes through onPrognozScreenChanged,
 * which restarts the timed screen event, clears the impression flags and schedules a scroll check.
 * onScrollChange measures how far the ad roulette has scrolled into view and sends part and full
 * impressions at most once per screen, gated by bit flags in mStates.
 */
package ru.pelraro.horo.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.facebook.appevents.AppEventsLogger;
import com.talrino.utils.Flags;
import com.talrino.utils.PairMap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.pelraro.ads.mediation.AdMediationEventListener;
import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.ads.mediation.ArticleInformationHolder;
import ru.pelraro.ads.mediation.NativeAdWrapper;
import ru.pelraro.ads.mediation.utils.PreferencesTools;
import ru.pelraro.ads.mediation.viewholders.ServiceBannerState;
import ru.pelraro.ads.mediation.views.AdRoulette;
import ru.pelraro.horo.android.AnalyticsFacade;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.api.UrlMaker;
import ru.pelraro.horo.android.db.Prognoz;
import ru.pelraro.horo.android.db.User;
import ru.pelraro.horo.android.db.ZodiacSignDetector;
import ru.pelraro.horo.android.ui.widgets.PrognozPageAdapter;
import ru.pelraro.utils.io.FileTools;
import ru.pelraro.utils.networking.PreferenceStore;

/**
 * Every member is static, so the fields at the bottom are shared by all callbacks and activity
 * instances in the process.
 */
public class AdAnalitycs {


	public static final String TYPE = "type";
	private static final String EVENT_RATE_ME = "RateMe";
	private static final String EVENT_RATE_ME_FACEBOOK = "LikeMeOnFacebook";
	private static final String EVENT_RATE_ME_GOOGLE_PLUS = "RateMeOnGooglePlus";

	private static final String YES = "Yes";
	private static final String NO = "No";

	private static final String ERROR = "error_";
	private static final String JSON_RECEIVE = "jsonReceive";
	private static final String UNKNOWN = "unknown";

	public static final String TEST_SEGMENT_KEY = "imoid";
	public static final String SCREEN = "screen";
	private static final String SWITCH = "switch";
	public static final String OFF = "off";
	public static final String ON = "on";
	public static final String OK = "ok";

	private static final String STATUS = "status";
	private static final String MEDIATION = "mediation";
	private static final String AD_QTY = "adQty";
	private static final String CLICK_AD = "clickAd";
	private static final String PART_IMPRESSION = "PartAdImpression";
	private static final String FULL_IMPRESSION = "FullAdImpression";
	private static final String AD_IMPRESSION_CASE = "AdImpressionCase";
	private static final String HOROSCOPE_SCREEN = "horoscopeScreen";
	private static final String SWIPE = "swipe";

	private static final String FACEBOOK = "facebook";
	private static final String MT = "mt";
	private static final String PEAK = "peak";
	private static final String POSITION = "position";
	public static AppEventsLogger FB_LOGGER;
	private static final String FB = "fb";

	/**
	 * getEventName returns a name only for source names listed here.
	 */
	private static final String[] NET_ARRAY = new String[] { FB, MT, PEAK };

	/**
	 * Distinct powers of two, so they can be combined as bits in mStates.
	 */
	private static final int STAT_AD_PART_IMPRESSION_SENDED = 1;
	private static final int STAT_AD_FULL_IMPRESSION_SENDED = 2;
	private static final int STAT_AD_CASE_IMPRESSION = 4;
	/**
	 * Not listed in STATE_NAMES, so resetting the STATE_NAMES values does not touch it; it is
	 * cleared only by the delayed runnable after a page selection.
	 */
	private static final int STAT_BLOCK_SEND_CASE_IMPRESSION = 0x4000;
	public static String APP_ID_PARAM;
	/**
	 * -1 means not yet assigned; checkTestSegment treats anything below zero as unread and
	 * anything not above zero as needing a new value.
	 */
	public static int TEST_SEGMENT = -1;

	/**
	 * The listener must be set before any mediation events arrive, so init runs it ahead of the
	 * segment check.
	 */
	public static void init() {
		ArticleInformationHolder.DEFAULT_DEVICE_ID = UrlMaker.getDeviceId();
		AdMediationEventListener.set(createAdListener());
		checkTestSegment(false);
		HoroActivityEvents.get().parseScrollType(PreferenceStore.getScrolltype());
	}

	/**
	 * Looks for the segment in preferences (skipped when forceRegister is true), then in a file on
	 * external storage, then picks a random one; every failure is swallowed. The random value is
	 * nextInt(2999999), which is 0 to 2999998, divided by 1000000 and plus one, so it falls in 1
	 * to 3; for example 1500000 gives 1 + 1 = 2.
	 */
	public static void checkTestSegment(boolean forceRegister) {
		try {
			TEST_SEGMENT = forceRegister ? -1 : PreferenceStore.getInt(TEST_SEGMENT_KEY, -1);

			if (TEST_SEGMENT < 0) {
				String res = FileTools.readString(getTestSegmentFile());

				if (!TextUtils.isEmpty(res)) {
					try {
						// Integer.decode also accepts hex and octal forms; if parsing throws, the
						// value stays negative and a random segment is chosen below.
						TEST_SEGMENT = Integer.decode(res);
					} catch (Throwable e) {
					}
				}
			}

			// Also catches a decoded zero or negative value.
			if (TEST_SEGMENT <= 0) {
				TEST_SEGMENT = (new Random().nextInt(2999999) / 1000000) + 1;

				// With forceRegister the first lookup skipped preferences, so a stored value is
				// preferred here and the random one is used only when nothing is stored.
				if (forceRegister) {
					TEST_SEGMENT = PreferenceStore.getInt(TEST_SEGMENT_KEY, TEST_SEGMENT);
				}

				setTestSegment(TEST_SEGMENT);
			}

			// Stays null if anything above throws, and sendActivateApp then skips the
			// segment-specific activation.
			APP_ID_PARAM = "TestSegment" + TEST_SEGMENT;
			FB_LOGGER = AppEventsLogger.newLogger(HoroApp.instance());

			Bundle params = new Bundle();

			params.putString("TestSegment", String.valueOf(TEST_SEGMENT));
			FB_LOGGER.logEvent("TestAppLounches", params);
		} catch (Throwable e) {
		}
	}

	/**
	 * Writes the value to both the external file and preferences, which are the two places
	 * checkTestSegment reads it from; mkdirs first so the file's directory exists.
	 */
	public static void setTestSegment(int imoId) {
		TEST_SEGMENT = imoId;
		new File(getHoroExternalDir()).mkdirs();
		FileTools.writeString(String.valueOf(TEST_SEGMENT), getTestSegmentFile());
		PreferenceStore.setInt(TEST_SEGMENT_KEY, TEST_SEGMENT);
	}

	static String getHoroExternalDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/MailHoro";
	}

	static File getTestSegmentFile() {
		return new File(getHoroExternalDir(), "TestSegment.txt");
	}

	/**
	 * Activates or deactivates the Facebook logger twice for the activity: once plainly and once
	 * under APP_ID_PARAM when a segment is known.
	 */
	public static void sendActivateApp(Activity a, boolean activate) {
		try {
			if (activate) {
				AppEventsLogger.activateApp(a);

				if (!TextUtils.isEmpty(APP_ID_PARAM)) {
					AppEventsLogger.activateApp(a, APP_ID_PARAM);
				}
			} else {
				AppEventsLogger.deactivateApp(a);

				if (!TextUtils.isEmpty(APP_ID_PARAM)) {
					AppEventsLogger.deactivateApp(a, APP_ID_PARAM);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Most cases set event and param and rely on the single log call at the end; cases 3, 4, 5, 6,
	 * 12, 13 and 7 also log directly, and cases 1, 11 and 14 only delegate.
	 */
	private static AdMediationEventListener createAdListener() {
		return new AdMediationEventListener() {
			@Override
			protected void onAdMediationEvent(int eventType, NativeAdWrapper adWrapper, Object data) {
				String event = null;
				HashMap<String, String> param = null;

				switch (eventType) {
					case 14:
						sendImpression(AD_IMPRESSION_CASE);
						break;
					case 9:
						event = "jsonRequest";
						break;
					case 1: {
						if (data instanceof String) {
							onJsonReceived((String) data);
						}
					}
					break;
					case 2: {
						event = JSON_RECEIVE;
						param = getFlurryMap(STATUS,
								ERROR + (data == null ? UNKNOWN : data.getClass().getSimpleName()));
					}
					break;
					// For case 3 param stays null, so the receive event is logged with no
					// parameters; case 4 adds an error status with the Integer data, for example
					// "error_3".
					case 4:
					case 3: {
						event = getEventName("Receive", NativeAdWrapper.TYPE_FACEBOOK);
						AnalyticsFacade.logFlurry(event, getFlurryMap(AD_QTY, String.valueOf(FB_REQ_COUNT)));
						if (eventType == 4) {
							if (data instanceof Integer) {
								param = getFlurryMap(STATUS, ERROR + data);
							} else {
								param = getFlurryMap(STATUS, ERROR + UNKNOWN);
							}
						}
					}
					break;
					case 5:
					case 6:
					case 12:
					case 13: {
						// Codes 12 and 13 use the peak type and the others mytarget, so
						// getEventName yields for example "peakRequest" and "peakReceive".
						String compName = (eventType == 12 || eventType
								== 13) ? NativeAdWrapper.TYPE_PEAK :
								NativeAdWrapper.TYPE_MYTARGET;
						String etype = getEventName("Request", compName);
						AnalyticsFacade.logFlurry(etype, putType(putQty(new HashMap<String, String>())));

						// Unlike putType, only the "unknown" screen counts as the horoscope screen
						// here.
						param = getFlurryMap("type",
								UNKNOWN.equals(currentHoroscopeScreen) ? HOROSCOPE_SCREEN : SWIPE);

						if (eventType == 6 || eventType == 13) {
							param.put(STATUS, ERROR + (data instanceof String ? (String) data :
									UNKNOWN));
						}

						event = getEventName("Receive", compName);
					}
					break;
					case 7: {
						// Records the banner type so later events can name their source, then
						// calls onPrognozScreenChanged with -1 to read the pager's current item;
						// that does work only if the item differs from mCurScreen.
						if (adWrapper != null) {
							currentBanerType = adWrapper.getType();
							String receiveEvent = getEventName("Receive");

							if (receiveEvent != null) {
								HashMap<String, String> evParam = putQty(getFlurryMap(STATUS, OK));
								if (MT.equals(getSourceName()))
									evParam = putType(evParam);

								AnalyticsFacade.logFlurry(receiveEvent, evParam);
							}

							if (getActivity() != null)
								onPrognozScreenChanged(-1);
						}

					}
					break;
					case 8: {
						if (adWrapper != null) {

							param = getFlurryMap(HOROSCOPE_SCREEN, currentHoroscopeScreen);
							putAdSource(param, false);
							putBannerPosition(param);

							// Reports 1 if a full impression was already sent on this screen,
							// otherwise 0.
							addToFlurryMap(param, "isFullImpression",
									String.valueOf(mStates.has(STAT_AD_FULL_IMPRESSION_SENDED) ? 1 :
											0));

							event = CLICK_AD;
						}
					}
					break;
					case 11: {
						if (data instanceof ServiceBannerClickInfo) {
							onServiceBannerClicked((ServiceBannerClickInfo) data);
						}
					}
					break;
				}

				if (event != null)
					AnalyticsFacade.logFlurry(event, param);
			}


		};
	}

	private static String getEventName(String base) {
		return getEventName(base, currentBanerType);
	}

	/**
	 * Maps the ad type to a short source name and prefixes it, for example TYPE_FACEBOOK with
	 * "Receive" gives "fbReceive"; an unmapped type passes through unchanged and yields null
	 * unless it equals one of the short names.
	 */
	private static String getEventName(String base, String adType) {
		String src = getSourceName(adType);
		if (src != null && Arrays.asList(NET_ARRAY).indexOf(src) >= 0)
			return src + base;

		return null;
	}

	/**
	 * Expects an "mgslist" object holding "settings.mediation" and a "banners" array; a missing
	 * inner key throws and is caught. The mediation tag joins the first two entries, "facebook"
	 * mapping to fb and anything else to mt, so ["facebook", "x"] gives "fbmt".
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void onJsonReceived(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			obj = obj.optJSONObject("mgslist");
			int banQty = -1;
			String med = null;

			if (obj != null) {
				JSONObject set = obj.getJSONObject("settings");
				JSONArray aMed = set.getJSONArray(MEDIATION);
				med = null;

				if (aMed.length() > 0) {
					med = FACEBOOK.equals(aMed.getString(0)) ? FB : MT;

					if (aMed.length() > 1)
						med += FACEBOOK.equals(aMed.getString(1)) ? FB : MT;
				}

				JSONArray aBans = obj.getJSONArray("banners");
				banQty = aBans.length();
				// Counts are reset before counting, so each reply replaces the previous totals
				// rather than adding to them.
				FB_REQ_COUNT = 0;
				MT_REQ_COUNT = 0;

				for (int i = 0; i < banQty; i++) {
					JSONObject bc = aBans.getJSONObject(i);

					if (FACEBOOK.equals(bc.getString(MEDIATION))) {
						++FB_REQ_COUNT;
					} else {
						++MT_REQ_COUNT;
					}
				}
			}

			// Logs only when "mgslist" was present and the mediation array was not empty.
			if (med != null && banQty > -1) {
				AnalyticsFacade.logFlurry(JSON_RECEIVE,
						getFlurryMap(STATUS, OK, MEDIATION, med, AD_QTY, String.valueOf(banQty)));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Click type 3 clears the banner type and reloads the roulette's ads; types 1 and 2 are logged
	 * as Yes and No for the Facebook and Google Plus rating banners.
	 */
	private static void onServiceBannerClicked(AdMediationEventListener.ServiceBannerClickInfo info) {
		if (info.clickType == 3) {
			currentBanerType = null;

			if (getActivity() != null)
				getActivity().getAdRoulette().initAds(getActivity());
		}

		if (info.state == ServiceBannerState.FB_LIKE) {
			if (info.clickType == 1) {
				AnalyticsFacade.logFlurry(EVENT_RATE_ME_FACEBOOK, getFlurryMap(TYPE, YES));
			} else if (info.clickType == 2) {
				AnalyticsFacade.logFlurry(EVENT_RATE_ME_FACEBOOK, getFlurryMap(TYPE, NO));
			}
		}

		if (info.state == ServiceBannerState.GPLUS_LIKE) {
			if (info.clickType == 1) {
				AnalyticsFacade.logFlurry(EVENT_RATE_ME_GOOGLE_PLUS, getFlurryMap(TYPE, YES));
			} else if (info.clickType == 2) {
				AnalyticsFacade.logFlurry(EVENT_RATE_ME_GOOGLE_PLUS, getFlurryMap(TYPE, NO));
			}
		}
	}

	/**
	 * Reports the horoscope screen for "unknown" or "today" and swipe for every other screen.
	 */
	private static HashMap<String, String> putType(HashMap<String, String> param) {
		param.put(TYPE, UNKNOWN.equals(currentHoroscopeScreen)
				|| "today".equals(currentHoroscopeScreen) ? HOROSCOPE_SCREEN : SWIPE);
		return param;
	}

	/**
	 * Leaves the map unchanged when there is no roulette or adapter.
	 */
	private static HashMap<String, String> putQty(HashMap<String, String> param) {
		if (getAdRoulette() != null && getAdRoulette().getAdAdapter() != null)
			param.put(AD_QTY, String.valueOf(getAdRoulette().getAdAdapter().getCount()));

		return param;
	}

	private static boolean isAdsEnabled() {
		return PreferencesTools.areAdsAllowed(HoroApp.instance());
	}

	/**
	 * Checks run in order and the first match wins: 0 when ads are not allowed, 4 with no banner
	 * type, 3 with no required service banner, otherwise 2.
	 */
	private static int getAdDisplayCase() {
		if (!isAdsEnabled())
			return 0;

		if (TextUtils.isEmpty(currentBanerType))
			return 4;

		if (TextUtils
				.isEmpty(AdMediationManager.getInstance().getRequiredServiceBanner(getActivity())))
			return 3;

		return 2;
	}

	public static PrognozActivity getActivity() {
		return mActivityRef == null ? null : mActivityRef.get();
	}

	/**
	 * A negative screen means the main pager's current item; nothing happens unless the screen
	 * differs from mCurScreen and is a valid index into the adapter's list.
	 */
	public static void onPrognozScreenChanged(int screen) {
		PrognozActivity activity = getActivity();
		if (activity != null) {
			if (screen < 0)
				screen = activity.getViewPager().getCurrentItem();

			if (mCurScreen != screen) {
				PrognozPageAdapter adapter = activity.getPrognozPageAdapter();
				if (adapter != null && screen >= 0 && screen < adapter.getList().size()) {
					Prognoz pr = adapter.getList().get(screen);

					// Both yearly pages are reported as the single screen "year".
					if (pr.virtualDate.equals("year1") || pr.virtualDate.equals("year2")) {
						currentHoroscopeScreen = "year";
					} else
						currentHoroscopeScreen = pr.virtualDate;

					// Must follow the update of currentHoroscopeScreen, because the timed event
					// name is built from it.
					sendScreenTimedEvent();
					mCurScreen = screen;
					// Clears the per-screen impression flags so part, full and case impressions
					// can be sent again for the new screen.
					mStates.set(false, STATE_NAMES.allValues());

					sendImpression(AD_IMPRESSION_CASE);

					// With ads allowed but no banner received yet, the scroll check is skipped;
					// mediation case 7 calls back here once a banner arrives.
					if (currentBanerType == null && isAdsEnabled())
						return;

					activity.getScrollView().postDelayed(new Runnable() {
						@Override
						public void run() {
							onScrollChange();

						}
					}, 1000);
				}
			}
		}
	}

	/**
	 * Ends the previous timed event, then starts one named from the screen, for example "today"
	 * gives "HoroscopeTodayScreen". Needs a non-empty screen name and a live activity and user, or
	 * it throws.
	 */
	private static void sendScreenTimedEvent() {
		if (startedTimedEvent != null)
			AnalyticsFacade.flurryEndTimed(startedTimedEvent);

		startedTimedEvent = "Horoscope"
				+ Character.toUpperCase(currentHoroscopeScreen.charAt(0))
				+ currentHoroscopeScreen.substring(1) + "Screen";

		User u = HoroApp.getData().getUser();
		HashMap<String, String> flurryParams = getFlurryMap(
				"fromPush", String.valueOf(getActivity().isPush()),
				"signID", String.valueOf(ZodiacSignDetector.getInstance().getZodiacForUser(u).sign_id),
				"logedIn", u.pAccountRef == null ? "false" : u.pAccountRef,
				"contentLanguage", PreferenceStore.getPrognozLang(),
				"facebookLikeButton", "false");
		AnalyticsFacade.logFlurry(startedTimedEvent, flurryParams, true);
	}

	/**
	 * Position is one-based, so roulette item 0 is reported as "1".
	 */
	private static HashMap<String, String> putBannerPosition(HashMap<String, String> param) {
		if (getActivity() != null && getActivity().getAdRoulette() != null)
			param.put(POSITION,
					String.valueOf(getActivity().getAdRoulette().getViewPager().getCurrentItem() +
							1)
			);
		return param;
	}

	/**
	 * Only the three wrapper type constants are mapped; any other value, null included, is
	 * returned as is.
	 */
	private static String getSourceName(String adType) {
		String res = adType;
		if (NativeAdWrapper.TYPE_PEAK.equals(adType))
			res = PEAK;
		else if (NativeAdWrapper.TYPE_FACEBOOK.equals(adType))
			res = FB;
		else if (NativeAdWrapper.TYPE_MYTARGET.equals(adType))
			res = MT;

		return res;
	}

	private static String getSourceName() {
		return getSourceName(currentBanerType);
	}

	/**
	 * A null source becomes "none". With withQty a known source gets the ad count appended, for
	 * example fb with 3 ads gives "fb_3", while a count of 0 gives "none".
	 */
	private static HashMap<String, String> putAdSource(HashMap<String, String> param,
													   boolean withQty) {
		String sname = getSourceName();

		if (sname == null)
			sname = "none";
		else {
			int q = 0;

			if (getActivity() != null && getActivity().getAdRoulette() != null && getActivity()
					.getAdRoulette().getAdAdapter() != null)
				q = getActivity().getAdRoulette().getAdAdapter().getCount();

			if ((FB.equals(sname) || MT.equals(sname) || PEAK.equals(sname)) && withQty) {
				sname = q > 0 ? sname + "_" + String.valueOf(q) : "none";
			}
		}

		param.put(AD_SOURCE, sname);
		return param;
	}

	private static AdRoulette getAdRoulette() {
		return getActivity() != null ? getActivity().getAdRoulette() : null;
	}

	/**
	 * Returns true only when an event was logged. Each impression type is sent once per screen
	 * through its flag in mStates, and a case impression also needs the roulette's banners to be
	 * loaded.
	 */
	private static boolean sendImpression(String impressionType) {
		if (getActivity() == null)
			return false;

		boolean isAdImp = AD_IMPRESSION_CASE.equals(impressionType);

		if (isAdImp) {
			if (getAdRoulette() == null || !getAdRoulette().isBannersLoaded())
				return false;
		}

		int lStat = STATE_NAMES.getValue(impressionType, 0);

		if (mStates.has(lStat)) {

			return false;
		}

		// The flag is set before logging so the same impression is not sent twice.
		mStates.add(lStat);

		HashMap<String, String> param = getFlurryMap(HOROSCOPE_SCREEN, currentHoroscopeScreen);
		putAdSource(param, isAdImp);

		// Case impressions carry the display case; part and full impressions carry the banner
		// position instead.
		if (isAdImp)
			param.put("adDisplayCase", String.valueOf(getAdDisplayCase()));
		else
			putBannerPosition(param);

		AnalyticsFacade.logFlurry(impressionType, param);

		return true;
	}


	/**
	 * Compares the visible bottom of the scroll view (scrollY plus height) with two thresholds on
	 * the roulette. With top 1200 and height 300, part is 1200 + 90 = 1290 and full is 1500;
	 * scrollY 800 with height 600 gives 1400, so only the part impression is sent.
	 */
	private static void onScrollChange() {
		if (getActivity() == null || getActivity().getAdRoulette() == null)
			return;

		// Set while the main pager is being swiped, so no impressions go out mid-swipe.
		if (mStates.has(STAT_BLOCK_SEND_CASE_IMPRESSION))
			return;

		AdRoulette adR = getActivity().mAdRoulette;

		if (adR.getHeight() == 0 || adR.getViewPager() == null
				|| adR.getViewPager().getAdapter().getCount() == 0)
			return;

		int partOfView = 30;
		int topView = adR.getTop();
		int bottomPartHeight = topView + adR.getHeight() * partOfView / 100;
		int bottomFullHeight = adR.getTop() + adR.getHeight();

		View scrollView = getActivity().getScrollView();
		// Stays 0 for any other scroll view type.
		int witchScrolled = 0;

		if (scrollView instanceof ScrollView) {
			ScrollView sW = (ScrollView) scrollView;
			witchScrolled = sW.getScrollY() + sW.getHeight();
		} else if (scrollView instanceof NestedScrollView) {
			NestedScrollView sW = (NestedScrollView) scrollView;
			witchScrolled = sW.getScrollY() + sW.getHeight();
		}

		boolean sPart = witchScrolled >= bottomPartHeight;
		boolean sFull = witchScrolled >= bottomFullHeight;

		if (sPart) {
			sendImpression(PART_IMPRESSION);

		}

		if (sFull) {
			sendImpression(FULL_IMPRESSION);

		}

	}

	/**
	 * Listeners are attached only when the shown activity differs from the one last listened to,
	 * so showing the same activity again does not stack them. Hiding clears the reference, resets
	 * mCurScreen so the next selection counts as a change, and ends the running timed event.
	 */
	public static void onPrognozActivityShown(boolean shown, PrognozActivity activity) {
		if (shown) {
			mActivityRef = new WeakReference<PrognozActivity>(activity);
			if (mListenedRef == null || mListenedRef.get() != activity) {
				mListenedRef = mActivityRef;

				activity.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override public void onPageSelected(int position) {
						if (getActivity() != null) {

							onPrognozScreenChanged(position);

							// One second after the selection the swipe block is lifted and
							// visibility is checked again.
							getActivity().getViewPager().postDelayed(new Runnable() {
								@Override
								public void run() {
									mStates.remove(STAT_BLOCK_SEND_CASE_IMPRESSION);
									onScrollChange();

								}
							}, 1000);


						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						// Block impressions while the pages are being swiped
						mStates.add(STAT_BLOCK_SEND_CASE_IMPRESSION);
					}

					@Override public void onPageScrollStateChanged(int state) {

					}
				});

				// Every scroll of the content reruns the visibility check; the per-screen flags
				// keep impressions from repeating.
				activity.getScrollView().getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

					@Override public void onScrollChanged() {
						onScrollChange();

					}
				});

				// Swipes between banners are logged with the current horoscope screen.
				activity.getAdRoulette().getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						AnalyticsFacade
								.logFlurry("SwipeBanner", getFlurryMap(HOROSCOPE_SCREEN,
										currentHoroscopeScreen));
					}

					@Override public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageScrollStateChanged(int arg0) { }
				});

			}
		} else {
			mActivityRef = null;
			mCurScreen = -1;

			if (startedTimedEvent != null)
				AnalyticsFacade.flurryEndTimed(startedTimedEvent);
		}
	}

	/**
	 * Held weakly so the activity can be collected; getActivity returns null after that or after
	 * hiding.
	 */
	static WeakReference<PrognozActivity> mActivityRef;

	private static WeakReference<PrognozActivity> mListenedRef;

	/**
	 * Bit set of the STAT_ flags for the current screen.
	 */
	private static Flags mStates = new Flags(0);

	private static final String AD_SOURCE = "adSource";

	/**
	 * Takes key and value pairs; a pair with a null or empty key or value is skipped, so ("a",
	 * "1", "b", "") gives {a=1}. An odd count reads past the array and throws.
	 */
	public static HashMap<String, String> addToFlurryMap(HashMap<String, String> to,
														 String... params) {
		if (to == null)
			to = new HashMap<String, String>();

		for (int i = 0; i < params.length; i += 2) {
			String key = params[i], value = params[i + 1];

			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
				to.put(key, value);
		}

		return to;
	}

	public static HashMap<String, String> getFlurryMap(String... params) {
		return addToFlurryMap(new HashMap<String, String>(), params);
	}

	/**
	 * Maps each impression event name to its flag bit; sendImpression uses 0 for names not listed.
	 */
	static PairMap<String, Integer> STATE_NAMES = new PairMap<String, Integer>(
			PART_IMPRESSION, STAT_AD_PART_IMPRESSION_SENDED,
			FULL_IMPRESSION, STAT_AD_FULL_IMPRESSION_SENDED,
			AD_IMPRESSION_CASE, STAT_AD_CASE_IMPRESSION
	);

	public static void onAdsAllowedChanged(boolean enabled) {
		AnalyticsFacade.logFlurry("DisplayAdSetup",
				getFlurryMap(SWITCH, enabled ? ON : OFF));
	}

	public static void logShare(String place) {
		AnalyticsFacade.logFlurry("ShareHoroscope", getFlurryMap("destination", place));
	}

	public static void logFbLike() {
		AnalyticsFacade.logFlurry("FacebookLikeButton", null);
	}

	/**
	 * Starts as "unknown", which putType and the mediation listener report as the horoscope
	 * screen.
	 */
	private static String currentHoroscopeScreen = UNKNOWN;
	private static String currentBanerType = null;
	/**
	 * Starts at 1 until a JSON reply resets it to the real banner count.
	 */
	private static int FB_REQ_COUNT = 1;
	private static int MT_REQ_COUNT = 1;

	/**
	 * -1 so the first page selection always counts as a change.
	 */
	private static int mCurScreen = -1;
	private static String startedTimedEvent = null;
}
