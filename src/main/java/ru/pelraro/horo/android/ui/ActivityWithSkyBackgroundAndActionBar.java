/*
 * Base screen that ties the animated sky background, the ad strip and analytics to the activity
 * lifecycle. onResume fetches all settings and, if the screen is still resumed, starts or
 * refreshes the background and fetches ads again. onPause stops the background and resets
 * mPagerPos. onStart and onStop open and close an analytics session. Subclasses supply the content
 * layout and call setupAd once their views exist. They may also use share to offer text through an
 * app-picker dialog that logs the chosen app.
 */
package ru.pelraro.horo.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;

import org.koin.androidx.scope.ScopeActivity;
import org.koin.java.KoinJavaComponent;

import ru.pelraro.ads.mediation.views.AdPager;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics;
import ru.pelraro.horo.android.analytics.events.EventProducerKt;
import ru.pelraro.horo.android.analytics.events.ServiceBannerEventProducer;
import ru.pelraro.horo.android.analytics.events.SimpleEventProducer;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.ui.horobackground.SkyBackground;

import share.ShareAppsListDialogFragment;

public abstract class ActivityWithSkyBackgroundAndActionBar extends ScopeActivity {

    protected GetSettingsInteractor mGetSettings;
    protected AdPager mAdRoulette;
    private ServiceBannerDelegate mServiceBannerDelegate;
    private boolean mResumed;
    protected Settings mSettings;
    /**
     * -1 means no page position is stored; onPause sets it back to -1.
     */
    protected int mPagerPos = -1;
    protected AppBarLayout mAppBarLayout;

    /**
     * Whether the action_compat menu item stays; checkPrognozLang sets it.
     */
    protected boolean mUseCompat = true;
    boolean mNew = true;
    protected Toolbar mToolbar;

    protected Lazy<Navigator> mNavigator;
    protected final Lazy<HoroscopeAnalytics> mAnalyticsAgent;
    protected final Lazy<SimpleEventProducer> mEventProducer;
    protected final Lazy<ServiceBannerEventProducer> mServiceBannerEventProducer;

    {
        // Resolved from this activity's Koin scope while the object is built, before onCreate; the
        // other dependencies are Lazy and resolve on their first getValue().
        mGetSettings = (GetSettingsInteractor) getScope().get(JvmClassMappingKt.getKotlinClass(GetSettingsInteractor.class), null, null);
        mNavigator = KoinJavaComponent.inject(Navigator.class);
        mAnalyticsAgent = KoinJavaComponent.inject(HoroscopeAnalytics.class);
        mEventProducer = KoinJavaComponent.inject(SimpleEventProducer.class);
        mServiceBannerEventProducer = KoinJavaComponent.inject(ServiceBannerEventProducer.class);
    }

    /**
     * Example: "ru" keeps the compat item, while "de" or null removes it. The change shows the
     * next time onCreateOptionsMenu runs.
     */
    protected void checkPrognozLang(String lang) {
        mUseCompat = "en".equals(lang) || "ru".equals(lang);
    }

    public AdPager getAdRoulette() {
        return mAdRoulette;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContentLayoutId() != 0) {
            setContentView(getContentLayoutId());
        }
    }

    /** A layout the base sets as content; 0 (the default) leaves setContentView to the screen. */
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!mUseCompat) {
            menu.removeItem(R.id.action_compat);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Drops the view reference so the destroyed activity's views are not held.
        mAppBarLayout = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared first so a settings callback that comes after pausing does not restart the
        // background.
        mResumed = false;
        // Runs only once a subclass has stored settings in mSettings. With start false,
        // startSkyBackground only stops a started background, so the flag passed is not used.
        if (mSettings != null) {
            startSkyBackground(false, mSettings.isSimpleBackground());
        }
        mPagerPos = -1;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Settings are read again on every resume, so a changed simple-background choice takes
        // effect on return to the screen.
        mGetSettings.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
            @Override
            public void onComplete(Settings settings) {
                if (mResumed) {
                    startSkyBackground(true, settings.isSimpleBackground());
                }
                // Null until setupAd finds the strip; after that, ads are fetched again on each
                // resume.
                if (mAdRoulette != null) {
                    mAdRoulette.fetchAds(false);
                }
            }

            @Override
            public void onError(Failure failure) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopSession in onStop, so each visible period is one session.
        mAnalyticsAgent.getValue().startSession(this);
    }

    @Override
    protected void onStop() {
        mAnalyticsAgent.getValue().stopSession(this);
        super.onStop();
    }

    public void setActionBarTitle(String title) {
        // getSupportActionBar() returns null when no action bar or toolbar is installed, so one
        // must be set first.
        getSupportActionBar().setTitle(title);
    }

    public void setNew(boolean value) {
        mNew = value;
    }

    protected void setupAd() {
        mAdRoulette = findViewById(R.id.adRoulette);
        if (mAdRoulette != null) {
            mAdRoulette.onCreate();
            mServiceBannerDelegate = new ServiceBannerDelegate(this, mNavigator.getValue(),
                    HoroApp.instance().getAdRemoteConfig().getSurveyUrl(), mAnalyticsAgent.getValue(),
                    mServiceBannerEventProducer.getValue());
            mAdRoulette.setServiceBannerListener(mServiceBannerDelegate);
            mAdRoulette.setOnPageChangeListener(this::onServiceBannerPageSelected);
            // Screens set the strip up once their content is in, after onResume's fetch found none.
            mAdRoulette.fetchAds(false);
        }
    }

    /**
     * Sends the same swipe event for every page change, whatever the position.
     */
    private void onServiceBannerPageSelected(int pos) {
        mAnalyticsAgent.getValue().sendEvent(mEventProducer.getValue().produce(R.string.advertisment_swipe_banner));
    }

    public void share(final String shareText, final String imagePath) {
        share(shareText, imagePath, true);
    }

    public void startSkyBackground(boolean start, boolean simpleBackground) {
        // Looked up on each call, so a screen without R.id.sky_background gets a no-op.
        SkyBackground _skyBackground = findViewById(R.id.sky_background);
        if (_skyBackground == null) {
            return;
        }
        if (start) {
            _skyBackground.setIsSimplifiedAnimation(simpleBackground);
            // When the background is already running, only the cloud-star layer is restarted,
            // after the simplified flag has been applied.
            if (!_skyBackground.isStarted()) {
                _skyBackground.onStart();
            } else {
                _skyBackground.getCloudStars().onStart();
            }
        } else if (_skyBackground.isStarted()) {
            _skyBackground.onStop();
        }
    }

    public void share(final String shareText, final String imagePath, final boolean trim) {

        String _shareText = shareText;

        // Example: a 150-character text becomes its first 99 characters plus "... ", 103 in all.
        // Text of 100 characters or fewer passes unchanged, as does any text when trim is false.
        if (trim && _shareText.length() > 100) {
            _shareText = _shareText.substring(0, 99) + "... ";
        }

        // The subject is the possibly trimmed text, cut by HoroTools.trimWithDot with a limit of
        // 50. The body appends imagePath with no separator, so the caller supplies any space.
        final String subject = HoroTools.trimWithDot(_shareText, 50);
        final String text = _shareText + imagePath;

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        ShareAppsListDialogFragment.show(shareIntent, R.string.share_with, this, new ShareAppsListDialogFragment.OnShareListener() {

            @Override
            public void onShare(String appName) {
                // Each pick sends two events: a share event tagged with the chosen app under
                // "destination", then a plain click event.
                mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mEventProducer.getValue().produce(R.string.share_horoscope), new HashMap<String, String>() {{
                    put("destination", appName);
                }}));
                mAnalyticsAgent.getValue().sendEvent(mEventProducer.getValue().produce(R.string.share_horo_click));
            }
        });
    }

    /**
     * Default for screens without a pager; callers get null unless a subclass overrides it.
     */
    public ViewPager getViewPager() {
        return null;
    }
}
