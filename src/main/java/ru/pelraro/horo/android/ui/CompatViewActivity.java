/*
 * Shows the compatibility result for two people or signs. The static run methods pack the two sex
 * flags and two Serializable entries, each a User or a Zodiac, into an Intent. onCreate unpacks
 * them into the CompatSigns widget and asks GetCompatibility for a percent and a text keyed by the
 * two sign ids; when the result arrives it is rendered and setupAd is called. A scroll listener
 * and a mediation listener report ad impressions, clicks and mediation events to analytics. The
 * share menu item builds share content from the same sign ids and flags, and onDestroy cancels the
 * settings and compatibility requests.
 */
package ru.pelraro.horo.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import java.io.Serializable;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.jvm.JvmClassMappingKt;

import org.koin.java.KoinJavaComponent;

import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.ads.mediation.MediationEvent;
import ru.pelraro.ads.mediation.MediationWorkListener;
import ru.pelraro.ads.mediation.views.AdPager;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.events.EventProducerKt;
import ru.pelraro.horo.android.analytics.events.MediationEventProducer;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.GetCompatibility;
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor;
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor;
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.domain.usecase.CompatParams;
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.ShareParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.ui.widgets.CompatSigns;
import ru.pelraro.horo.android.ui.widgets.HyperTextView;
import ru.pelraro.horo.android.ui.widgets.UserView;

public class CompatViewActivity extends ActivityWithSkyBackgroundAndActionBar {
    boolean mMale;
    CompatSigns mSigns;
    HyperTextView mText;


    private NavigationMenuDelegate mNavigationMenu;

    private Handler mAdImpressionScheduler = new Handler();
    private Runnable mAdImpressionScheduledJob;
    private View mScroll;

    /**
     * These interactors are resolved from getScope() during field initialization, which runs
     * before onCreate.
     */
    private final GetCompatibility mGetCompatibility = getScope().get(JvmClassMappingKt.getKotlinClass(GetCompatibility.class), null, null);
    private final GetShareInteractor mGetShareInteractor = getScope().get(JvmClassMappingKt.getKotlinClass(GetShareInteractor.class), null, null);
    private final GetSettingsInteractor mGetSettings = getScope().get(JvmClassMappingKt.getKotlinClass(GetSettingsInteractor.class), null, null);
    /**
     * Resolved lazily on the first getValue(); it is used only to build the ad impression and
     * click events.
     */
    private final Lazy<MediationEventProducer> mMediationEventProducer = KoinJavaComponent.inject(MediationEventProducer.class);
    private final GetFeedbackInteractor mFeedbackInteractor = getScope().get(JvmClassMappingKt.getKotlinClass(GetFeedbackInteractor.class), null, null);

    public static final String EXTRA_MALE = "male";
    public static final String EXTRA_DIF_SEX = "difSex";
    public static final String EXTRA_CUR_USER = "curUser";
    public static final String EXTRA_SECOND_USER = "secondUser";
    boolean mDiffSex;

    /**
     * Each side prefers the User attached to its view and falls back to the view's Zodiac when no
     * User is set, so the new screen gets whichever of the two is present.
     */
    public static void run(final boolean male, CompatSigns p, boolean difSex) {
        final Serializable curUserO = p.getCurUser().getUser();
        final Serializable secondUserO = p.getSecondUser().getUser();
        run(
                male,
                curUserO == null ? p.getCurUser().getZodiak() : curUserO,
                secondUserO == null ? p.getSecondUser().getZodiak() : secondUserO,
                difSex
        );
    }


    /**
     * The application context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK when
     * an activity is started from a context that is not an activity.
     */
    public static void run(final boolean male, final Serializable curUser, final Serializable secondUser, boolean difSex) {

        HoroApp.instance().startActivity(
                new Intent(HoroApp.instance(), CompatViewActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_MALE, male)
                        .putExtra(EXTRA_CUR_USER, curUser)
                        .putExtra(EXTRA_SECOND_USER, secondUser)
                        .putExtra(EXTRA_DIF_SEX, difSex)
        );
    }

    /**
     * A value that is neither a User nor a Zodiac, including null, leaves the view unchanged.
     */
    public void setObject(UserView el, Serializable user) {

        if (user instanceof User) {
            el.setUser((User) user);
        } else if (user instanceof Zodiac) {
            el.setZodiak((Zodiac) user);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.action_bar_transparent_compat_view_activity);

        mToolbar = findViewById(R.id.toolbar);
        mAdRoulette = findViewById(R.id.adRoulette);

        setSupportActionBar(mToolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(view -> onBackPressed());


        mScroll = findViewById(R.id.scroll_view_noscroll);

        setActionBarTitle(getString(R.string.compat));

        mSigns = findViewById(R.id.signs);
        mSigns.setSignsClickable(false);

        mText = findViewById(R.id.text);

        HoroApp.setTypeface("Roboto-Regular.ttf", mText);

        // Both flags default to true when the extra is absent, so a missing extra means a male
        // user in an opposite-sex pair.
        mDiffSex = getIntent().getBooleanExtra(EXTRA_DIF_SEX, true);
        mMale = getIntent().getBooleanExtra(EXTRA_MALE, true);

        final Serializable curUserO = getIntent().getSerializableExtra(EXTRA_CUR_USER);
        final Serializable secondUserO = getIntent().getSerializableExtra(EXTRA_SECOND_USER);

        // This must run before the compatibility request below, because that request reads each
        // sign id from these views.
        setObject(mSigns.getCurUser(), curUserO);
        setObject(mSigns.getSecondUser(), secondUserO);
        mNavigationMenu = new NavigationMenuDelegate(this, mNavigator.getValue(), mToolbar, mFeedbackInteractor, mAnalyticsAgent.getValue(), mEventProducer.getValue(), true);
        mNavigationMenu.onCreate();

        // On success the settings are stored in mSettings and the screen-opened event is sent,
        // tagged with the language code; a failure is ignored and no event is sent.
        mGetSettings.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
            @Override
            public void onComplete(Settings settings) {
                mSettings = settings;

                mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mEventProducer.getValue().produce(R.string.compability_sign_result_screen), new HashMap<String, String>() {{
                    put("locale", settings.getLanguage().getCode());
                }}));
            }

            @Override
            public void onError(Failure result) {

            }
        });


        // The last argument is the negation of mDiffSex, so true marks a same-sex pair. On failure
        // nothing is rendered and setupAd is never called.
        mGetCompatibility.execute(new CompatParams.GetCompatibility(
                        mMale,
                        mSigns.getCurUser().getZodiak().sign_id,
                        mSigns.getSecondUser().getZodiak().sign_id,
                        !mDiffSex
                ),
                new Usecase.Callback<Pair<? extends String, ? extends CharSequence>>() {
                    @Override
                    public void onComplete(Pair<? extends String, ? extends CharSequence> result) {
                        render(result);
                        setupAd();
                    }

                    @Override
                    public void onError(Failure result) {

                    }
                }
        );

        // Each scroll removes the pending impression job and posts a new one for 1000 ms later, so
        // one impression is sent only after scrolling pauses for a second. Visibility, page
        // position and ad source are captured when the scroll happens, not when the event is sent.
        mScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                final AdPager pager = mAdRoulette;
                if (pager != null) {
                    final int adPosition = pager.getPagePosition();
                    // isAdVisible returns only 1 or 0, and this converts the result to a boolean.
                    final boolean isAdVisible = isAdVisible(mAdRoulette) == 1;
                    final String adSource = AdMediationManager.INSTANCE.currentBannerType().getSourceName();

                    mAdImpressionScheduler.removeCallbacks(mAdImpressionScheduledJob);
                    mAdImpressionScheduledJob = new Runnable() {
                        @Override
                        public void run() {
                            mAnalyticsAgent.getValue().sendEvent(mMediationEventProducer.getValue().impression(isAdVisible, adSource, "CompatibilityScreen", adPosition));
                        }
                    };

                    mAdImpressionScheduler.postDelayed(mAdImpressionScheduledJob, 1000);
                }
            }
        });

        // Each branch maps one mediation event type to an analytics event, and any other type is
        // ignored. A click reports the ad's visibility and page position at the moment of the
        // click. onDestroy passes null to this same method.
        AdMediationManager.INSTANCE.addMediationEventListener(new MediationWorkListener() {
            @Override
            public void onEvent(MediationEvent event) {
                if (event instanceof MediationEvent.AdBannerClicked) {
                    MediationEvent.AdBannerClicked clickEvent = (MediationEvent.AdBannerClicked) event;
                    mAnalyticsAgent.getValue().sendEvent(
                            mMediationEventProducer.getValue().clickAd(clickEvent.getBannerType().toString(),
                                    "CompatibilityScreen",
                                    isAdVisible(mAdRoulette),
                                    mAdRoulette.getPagePosition()));
                } else if (event instanceof MediationEvent.AdImpressionCase) {
                    MediationEvent.AdImpressionCase impressionEvent = (MediationEvent.AdImpressionCase) event;
                    mAnalyticsAgent.getValue().sendEvent(
                            mMediationEventProducer.getValue().impressionCase(impressionEvent.getAdDisplayCase(), impressionEvent.getAdSource()));
                } else if (event instanceof MediationEvent.RequestMediationSent) {
                    mAnalyticsAgent.getValue().sendEvent(
                            mEventProducer.getValue().produce(R.string.advertisment_mediation_req));
                } else if (event instanceof MediationEvent.ServiceBannerShow) {
                    // service banner shows are not reported
                } else if (event instanceof MediationEvent.MediationReceive) {
                    MediationEvent.MediationReceive receiveEvent = (MediationEvent.MediationReceive) event;
                    mAnalyticsAgent.getValue().sendEvent(
                            mMediationEventProducer.getValue().jsonReceive(receiveEvent.getNetwork(), receiveEvent.getBanners()));
                }


            }
        });

        // The second person's sex is copied from the first only for a same-sex pair; otherwise the
        // widget keeps its own setting for the second person.
        mSigns.setCurUserSex(mMale);
        if (!mDiffSex)
            mSigns.getSecondUser().setSex(mMale);
        // The ad starts hidden; setupAd is called only from the compatibility callback, after
        // rendering.
        getAdRoulette().setVisibility(View.GONE);

    }


    // Returns 0 while the bottom edge of the scroll viewport lies between the 30% mark and the bottom of the ad, 1 otherwise.
    private int isAdVisible(AdPager pager) {
        // Any exception while reading the views yields 0, the same value as the in-band case.
        try {
            // Integer math on the bottom: with getY() 1000 and getHeight() 401, 401*30/100 = 120,
            // so the threshold is 1120 and the bound is 1400. A viewport bottom of 1119 or 1400
            // gives 1, and 1120 to 1399 gives 0.
            final int adTopTreshold = (int) (pager.getY() + pager.getHeight() * 30 / 100);
            final int boundAdBottom = (int) (pager.getY() + pager.getHeight());
            // If mScroll is neither scroll view type, the position stays 0. That is below the
            // threshold whenever the threshold is positive, so the method returns 1.
            int currentPosition = 0;

            if (mScroll instanceof ScrollView) {
                // Scroll offset plus viewport height gives the bottom edge of the visible area in
                // content coordinates, which is then compared with the pager's Y.
                currentPosition = ((ScrollView) mScroll).getScrollY() + ((ScrollView) mScroll).getHeight();
            } else if (mScroll instanceof NestedScrollView) {
                currentPosition = ((NestedScrollView) mScroll).getScrollY() + ((NestedScrollView) mScroll).getHeight();
            }

            if (currentPosition < adTopTreshold || currentPosition >= boundAdBottom) {
                return 1;
            } else {
                return 0;
            }
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * The first value of the pair is the percent, which goes to the signs widget. The second is
     * the text; toString() drops any spans in the CharSequence.
     */
    private void render(Pair<? extends String, ? extends CharSequence> q) {
        mSigns.showCompatPercent(q.getFirst());
        mText.setText(q.getSecond().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated share menu show.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdMediationManager.INSTANCE.addMediationEventListener(null);
        mNavigationMenu.onDestroy();
        mGetSettings.cancel();
        // Only the two requests started in onCreate are cancelled here; a share request started
        // from the menu is not.
        mGetCompatibility.cancel();
        mNavigationMenu = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share_prognoz) {

            getShareAndShare(mSigns.getCurUser().getZodiak().sign_id,
                    mSigns.getSecondUser().getZodiak().sign_id,
                    mMale,
                    !mDiffSex);

        }
        // Every item, including share, is also passed to the navigation delegate, and the method
        // returns true whatever the delegate does.
        mNavigationMenu.onOptionsItemSelected(item);

        return true;
    }

    /**
     * isGay receives the negation of mDiffSex from the caller. On success the two strings go to
     * share with false, and on failure nothing happens.
     */
    private void getShareAndShare(final int leftSignId, final int rightSignId, final boolean male, final boolean isGay) {
        mGetShareInteractor.execute(new ShareParams.Compatibility(leftSignId, rightSignId, male, isGay), new Usecase.Callback<Pair<? extends String, ? extends String>>() {
            @Override
            public void onComplete(Pair<? extends String, ? extends String> result) {
                share(result.getFirst(), result.getSecond(), false);
            }

            @Override
            public void onError(Failure result) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNavigationMenu.onResume();
    }
}
