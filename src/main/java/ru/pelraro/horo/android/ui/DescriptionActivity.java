/*
 * Shows the description of one zodiac sign as tabbed pages inside a scroll view, and reports ad
 * and timing analytics. onResume reads the sign id from the intent and resolves it through
 * GetZodiac. showDescriprion then sets the title, loads the description JSON and keeps its
 * "characteristic" object in mJson, attaches a fresh DescriptionPageAdapter and calls setupAd.
 * getTextItem builds each tab's text from mJson keys. A scroll listener waits until scrolling
 * stops before reporting an ad impression, and a mediation listener forwards ad events to
 * analytics.
 */
package ru.pelraro.horo.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.jvm.JvmClassMappingKt;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.ads.mediation.MediationEvent;
import ru.pelraro.ads.mediation.MediationWorkListener;
import ru.pelraro.ads.mediation.views.AdPager;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.events.EventProducerKt;
import ru.pelraro.horo.android.analytics.events.MediationEventProducer;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.GetDescriptionInteractor;
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor;
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor;
import ru.pelraro.horo.android.domain.interactor.GetZodiac;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.domain.usecase.Params;
import ru.pelraro.horo.android.domain.usecase.ShareParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.domain.usecase.ZodiacParams;
import ru.pelraro.horo.android.ui.widgets.ActivityZodiacTitle;
import ru.pelraro.horo.android.ui.widgets.DescriptionPageAdapter;
import ru.pelraro.horo.android.ui.widgets.DynamicViewPager;
import ru.pelraro.horo.android.ui.widgets.ViewUtils;

public class DescriptionActivity extends ActivityZodiacTitle {

	/**
	 * Intent extra key for the sign id: run writes it, onCreate and onResume read it, and
	 * onZodiacChanged writes it back.
	 */
	public static final String SIGN_ID = "signId";

	private Runnable mAdImpressionScheduledJob;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * the impression job runs on that thread.
	 */
	private Handler mAdImpressionScheduler = new Handler();

	private DescriptionPageAdapter mAdapter;

	private TabLayout mIndicator;

	private int mSignId;

	private View mScroll;
	private DynamicViewPager mViewPager;

	private Zodiac mZodiac;

    private NavigationMenuDelegate mNavigationMenu;


	/**
	 * These interactors are fetched from getScope() while fields are initialised, so they already
	 * exist before onCreate runs.
	 */
	private final GetDescriptionInteractor mGetDescriptionInteractor = getScope().get(JvmClassMappingKt.getKotlinClass(GetDescriptionInteractor.class), null, null);
	private final GetZodiac mGetZodiac = getScope().get(JvmClassMappingKt.getKotlinClass(GetZodiac.class), null, null);
	private final GetShareInteractor mShareInteractor = getScope().get(JvmClassMappingKt.getKotlinClass(GetShareInteractor.class), null, null);


	/**
	 * Resolved by Koin only on the first getValue() call.
	 */
	private final Lazy<MediationEventProducer> mMediationEventProducer = KoinJavaComponent.inject(MediationEventProducer.class);

	private final GetFeedbackInteractor mFeedbackInteractor = getScope().get(JvmClassMappingKt.getKotlinClass(GetFeedbackInteractor.class), null, null);

	private View mScrolledView;

	/**
	 * Шарим текст
	 */
	private void getShareTextAndShare(int i) {

		// A failure is ignored and nothing is shared; on success the pair's first and second
		// values go to share in that order.
		mShareInteractor.execute(new ShareParams.Description(i), new Usecase.Callback<Pair<? extends String, ? extends String>>() {

			@Override
			public void onError(Failure error) {

			}

			@Override
			public void onComplete(Pair<? extends String, ? extends String> textSubject) {
				share(textSubject.getFirst(), textSubject.getSecond());
			}

		});
	}

	private int isAdVisible(AdPager pager) {
		try {
			// Returns 0 when the bottom edge of the visible scroll area lies at or past the 30%
			// mark of the pager and above its bottom, and 1 otherwise. Example: pager y=1000 and
			// height=400 give a mark of 1120 and an end of 1400; scrollY 500 plus height 700 gives
			// 1200, so the result is 0. Any throwable also gives 0.
			int y50percent = (int) (pager.getY() + (pager.getHeight() * 30) / 100);
			int yBottom = (int) (pager.getY() + pager.getHeight());

			// If mScroll is neither scroll type, this stays 0, which lies below the 30% mark of
			// any pager placed below the top, so the result is 1.
			int scrollViewMax_Y = 0;
			if (mScroll instanceof ScrollView) {
				ScrollView sv = (ScrollView) mScroll;
				scrollViewMax_Y = sv.getScrollY() + sv.getHeight();
			} else if (mScroll instanceof NestedScrollView) {
				NestedScrollView sv = (NestedScrollView) mScroll;
				scrollViewMax_Y = sv.getScrollY() + sv.getHeight();
			}

			return scrollViewMax_Y >= y50percent && scrollViewMax_Y < yBottom ? 0 : 1;
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Starts the screen for a sign; onResume reads the extra back and falls back to 1 when it is
	 * absent.
	 */
	public static void run(Context context, int signId) {
		Intent intent = new Intent(context, DescriptionActivity.class);
		intent.putExtra(SIGN_ID, signId);
		context.startActivity(intent);
	}

	private JSONObject mJson;
	private long mCounterDescriptionPage;

	public JSONObject getJson() {
		return mJson;
	}

	/**
	 * Filled only by setRawText; null values are never stored, and a repeated id overwrites the
	 * earlier value.
	 */
	HashMap<Integer, Object> mRawTexts = new HashMap<Integer, Object>();

	public Object getRawText(int id) {
		return mRawTexts.get(id);
	}

	/**
	 * Maps a tab title id to the text of one or more sections, each framed by getTextItem(int,
	 * String); an id with no case returns an empty string.
	 */
	public String getTextItem(int id) {

		StringBuilder res = new StringBuilder();

		switch (id) {
			case R.string.desc_t_career:
				res.append(getTextItem(R.string.desc_t_career, "career"));
				break;

			case R.string.desc_t_character:
				res.append(getTextItem(R.string.desc_psychology, "psychology"));
				break;

			case R.string.desc_t_children:
				res.append(getTextItem(R.string.desc_kids, "kids"));
				break;

			case R.string.desc_t_desc:
				// The general section gets the sign's date range as its title instead of its
				// resource string (see getTextItem(int, String)).
				res.append(getTextItem(R.string.desc_general, "description"));
				res.append(getTextItem(R.string.desc_element, "element"));
				break;

			case R.string.desc_t_health:
				res.append(getTextItem(R.string.desc_t_health, "health"));
				res.append(getTextItem(R.string.desc_culinary, "culinary"));
				break;

			case R.string.desc_t_love:
				res.append(getTextItem(R.string.desc_compatibility, "compatibility"));
				res.append(getTextItem(R.string.desc_sexuality, "sexuality"));
				res.append(getTextItem(R.string.desc_love, "love"));
				break;
		}

		return res.toString();
	}

	@Override
	public ViewPager getViewPager() {
		return mViewPager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Start time for the timing event that showDescriprion sends after each description load.
		mCounterDescriptionPage = System.currentTimeMillis();
		setContentView(R.layout.description_action_bar_noscroll);
		mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		mToolbar.setNavigationOnClickListener(v -> onBackPressed());

		mCounterDescriptionPage = System.currentTimeMillis();

		mSignId = getIntent().getIntExtra(SIGN_ID, 1);

		mScroll = findViewById(R.id.nestedScroll);
		mScrolledView = findViewById(R.id.scroll_view);

		mViewPager = findViewById(R.id.pager);

		// Keeps one page on each side of the current page alive.
		mViewPager.setOffscreenPageLimit(1);
		mIndicator = findViewById(R.id.tabPageIndicator);

		ImageView img = findViewById(R.id.prognoz_activity_zodiac_big_image);
		if (img != null) {
			img.setVisibility(View.GONE);
		}

		ViewUtils.setVisible(false, findViewById(R.id.floatbutton));

        mNavigationMenu =  new NavigationMenuDelegate(
                this,
                mNavigator.getValue(),
                mToolbar,
                mFeedbackInteractor,
                mAnalyticsAgent.getValue(),
                mEventProducer.getValue(),
                true
        );

        mNavigationMenu.onCreate();

		// Keeps the tab indicator in step with swipes and resets the outer scroll to the top on
		// each page change, so a new tab opens at its start.
		mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mIndicator) {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				mScroll.scrollTo(0, 0);
			}
		});

		mScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override public void onScrollChanged() {
				final int adPosition;

				// No impression is scheduled while mAdRoulette is null. The position, visibility
				// and source are captured when the scroll happens, not when the delayed job runs.
				// Each scroll removes the pending job before posting a new one, so a burst of
				// scrolls sends one event.
				if (mAdRoulette != null) {
					adPosition = mAdRoulette.getPagePosition();

                    boolean isVisible = isAdVisible(mAdRoulette) == 1;
                    final String adSource = AdMediationManager.INSTANCE.currentBannerType().getSourceName();

                    // показ рекламы отправляем только после секунды без прокрутки
                    mAdImpressionScheduler.removeCallbacks(mAdImpressionScheduledJob);
                    mAdImpressionScheduledJob = new Runnable() {
                        @Override
                        public void run() {
                            mAnalyticsAgent.getValue().sendEvent(mMediationEventProducer.getValue().impression(isVisible, adSource, "DescriptionScreen", adPosition));
                        }
                    };
                    mAdImpressionScheduler.postDelayed(mAdImpressionScheduledJob, 1000);
                }
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sign_desc_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes the mediation listener that showDescriprion registered.
		AdMediationManager.INSTANCE.addMediationEventListener(null);
        mNavigationMenu.onDestroy();
		// Cancels the lookups started in onResume and showDescriprion.
		mGetZodiac.cancel();
		mGetDescriptionInteractor.cancel();
        mNavigationMenu = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home finishes the screen and compat opens CompatActivity, both returning true. Share and
		// every other id, after going to the navigation menu, fall through to the superclass
		// result.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;

			case R.id.action_compat:
				showCompat();
				return true;

			case R.id.action_share_prognoz:
				// Uses mSignId, which is set before onResume's lookup starts.
				getShareTextAndShare(mSignId);
				break;

			default:
                mNavigationMenu.onOptionsItemSelected(item);
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

        mNavigationMenu.onResume();
		// The sign is read from the intent on every resume; onZodiacChanged stores the chosen sign
		// in the intent, so it is kept when the screen resumes. A missing extra
		// gives sign 1.
		mSignId = getIntent().getIntExtra(SIGN_ID, 1);

		// Runs on every resume, so returning to the screen rebuilds the adapter and reloads the
		// description. A failed lookup closes the screen.
		mGetZodiac.execute(new ZodiacParams.BySignId(mSignId), new Usecase.Callback<Zodiac>() {

			@Override
			public void onError(Failure f) {
				finish();
			}

			@Override
			public void onComplete(Zodiac data) {
				mZodiac = data;
				showDescriprion();
			}
		});
	}

	@Override
	public void onZodiacChanged(final Zodiac zodiac) {
		// The "from" value reads the previous mZodiac, so this event must be sent before mZodiac
		// is reassigned below.
		mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mEventProducer.getValue().produce(R.string.switch_sigh_description_screen), new HashMap<String, String>() {
			{
				put("from", mZodiac.getName());
				put("to", zodiac.getName());
			}
		}));
		mZodiac = zodiac;
		mSignId = zodiac.sign_id;
		// Writing the id back into the intent lets the next onResume reload this sign rather than
		// the one the screen was opened with.
		getIntent().putExtra(SIGN_ID, mSignId);
		mScroll.scrollTo(0,0);
		showDescriprion();
	}

	/**
	 * Null input is ignored entirely. The first stored value makes the scrolled container visible,
	 * and it is never hidden again here.
	 */
	public void setRawText(int id, Object string) {
		if (string == null) {
			return;
		}

		mRawTexts.put(id, string);

		if (mScrolledView.getVisibility() != View.VISIBLE) {
			mScrolledView.setVisibility(View.VISIBLE);
		}
	}

	void showCompat() {
		CompatActivity.run(this, mSignId);
	}

	void showDescriprion() {
		// A new adapter is built on each call but is attached only when the description arrives,
		// so until then the pager keeps its previous adapter.
		mAdapter = new DescriptionPageAdapter(getSupportFragmentManager(), this);

		setActionBarTitle(mZodiac.getLocalizedName());

		mGetDescriptionInteractor.execute(new Params.bySignId(mSignId), new Usecase.Callback<String>() {
			@Override
			public void onError(Failure f) {
				finish();
			}

			@Override
			public void onComplete(String result) {
				try {
					// If parsing fails, mJson keeps its previous value (null on the first load)
					// and the adapter is still attached. Each text lookup then returns the error
					// text from getTextItem(String).
					mJson = new JSONObject(result).getJSONObject("characteristic");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mViewPager.setAdapter(mAdapter);
				mViewPager.setVisibility(View.VISIBLE);

				mIndicator.setupWithViewPager(mViewPager);
				setupAd();
			}
		});

		// A new listener is registered on every call; onDestroy clears it with null. Banner clicks
		// report the ad's current visibility and page position, and service banner shows are
		// deliberately not reported.
		AdMediationManager.INSTANCE.addMediationEventListener(new MediationWorkListener() {

			@Override public void onEvent(MediationEvent e) {
				if (e instanceof MediationEvent.AdBannerClicked) {
					mAnalyticsAgent.getValue().sendEvent(
						mMediationEventProducer.getValue().clickAd(((MediationEvent.AdBannerClicked) e).getBannerType().toString(), "DescriptionScreen", isAdVisible(mAdRoulette), mAdRoulette.getPagePosition())
					);
				} else if (e instanceof MediationEvent.AdImpressionCase) {
					mAnalyticsAgent.getValue().sendEvent(
						mMediationEventProducer.getValue().impressionCase(((MediationEvent.AdImpressionCase)e).getAdDisplayCase(), ((MediationEvent.AdImpressionCase)e).getAdSource())
					);
				} else if (e instanceof MediationEvent.RequestMediationSent) {
					mAnalyticsAgent.getValue().sendEvent(mEventProducer.getValue().produce(R.string.advertisment_mediation_req));
				} else if (e instanceof MediationEvent.ServiceBannerShow) {
					// не отправляем
				} else if (e instanceof MediationEvent.MediationReceive) {
					mAnalyticsAgent.getValue().sendEvent(
						mMediationEventProducer.getValue().jsonReceive(((MediationEvent.MediationReceive)e).getNetwork(), ((MediationEvent.MediationReceive)e).getBanners())
					);
				}
			}
		});

		// Sent on each call, including sign switches, always with the time recorded in onCreate.
		mAnalyticsAgent.getValue().sendEvent(mEventProducer.getValue().produce(R.string.timings_description_start, mCounterDescriptionPage));
	}

	/**
	 * Returns "\b", the title, a blank line, the text and a blank line. For example, title "Love"
	 * and text "abc" give "\bLove\n\nabc\n\n". For the general section with a known zodiac, the
	 * title becomes "date_start - date_stop" and a \b is inserted before the marker word.
	 */
	public String getTextItem(int id, String item) {

		String title = getString(id);
		String text = getTextItem(item);

		if (id == R.string.desc_general && mZodiac != null) {
			// перед словом "Личности:" вставляем спецсимвол \b
			int intPos = text.indexOf("Личности:");

			if (intPos > -1) {
				text = text.substring(0, intPos) + "\b" + text.substring(intPos);
			}
			title = mZodiac.date_start + " - " + mZodiac.date_stop;
		}

		return "\b" + title + "\n" + "\n" + text + "\n" + "\n";
	}

	public String getTextItem(String item) {

		try {
			// Turns the literal four-character sequence backslash-r backslash-n into a real
			// newline, then trims. Any failure, including a null mJson or a missing key, is shown
			// as page text carrying the sign id, the key and the stack trace.
			return mJson.getString(item).replace("\\r\\n", "\n").trim();

		} catch (Throwable e) {
			e.printStackTrace();

			String strErr = android.util.Log.getStackTraceString(e);

			return "String exception: sign=" + mSignId + " key=" + item + "\n" + strErr;
		}

	}
}
