/*
 * Shows one sign's predictions. Every intent, from onCreate or onNewIntent, goes through
 * showIntent. It loads the settings first, then picks the sign, and onZodiacChanged fetches that
 * sign's predictions, builds a new PrognozPageAdapter and jumps to today's page. The callbacks,
 * the options menu and the analytics call all share mZodiac, mAdapter and mSettings, and each
 * checks them for null because it may run before the loads finish. onRestart reloads the settings
 * to follow a sign changed elsewhere, and onResume clears the launcher badge.
 */
package ru.pelraro.horo.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import kotlin.Lazy;
import kotlin.Pair;

import org.koin.java.KoinJavaComponent;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.events.PredictionEventProducer;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor;
import ru.pelraro.horo.android.domain.interactor.GetPredictionInteractor;
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor;
import ru.pelraro.horo.android.domain.interactor.GetZodiacs;
import ru.pelraro.horo.android.domain.interactor.push.BadgerInteractor;
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor;
import ru.pelraro.horo.android.domain.model.LongPrognoz;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.domain.usecase.BadgeParams;
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Params;
import ru.pelraro.horo.android.domain.usecase.ShareParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.domain.usecase.ZodiacParams;
import ru.pelraro.horo.android.ui.widgets.ActivityZodiacTitle;
import ru.pelraro.horo.android.ui.widgets.PrognozPageAdapter;

import static kotlin.jvm.JvmClassMappingKt.getKotlinClass;

/**
 * The main screen: one sign's predictions, a page per period with tabs (today first), the sign
 * switch in the title, the drawer menu, share and compatibility in the options menu. The sign comes
 * from the extra "zodiak", else the sign id "sign", else the stored user.
 */
public class PrognozActivity extends ActivityZodiacTitle {

    /**
     * Carries a serialized Zodiac. In showIntent it takes priority over EXTRA_SIGN.
     */
    public static final String EXTRA_ZODIAK = "zodiak";
    public static final String EXTRA_SIGN = "sign";
    /**
     * Only read into mFromPush, which is passed on to the analytics event.
     */
    public static final String EXTRA_PUSH = "push";
    /** The sign the compatibility screen starts with (its extra "signId"). */
    private static final String EXTRA_COMPAT_SIGN_ID = "signId";

    /** Set by the settings screen around a language change. */
    public static boolean BLOCK_PUSH_REGISTRATION = false;

    /**
     * The period index of today, in the numbering that PrognozPageAdapter.getPeriod returns and
     * getPosition takes.
     */
    private static final int PERIOD_TODAY = 1;

    // Its own settings use case, as the other screens hold: the base's one is run again by onResume.
    private final GetSettingsInteractor mGetSettings = getScope().get(getKotlinClass(GetSettingsInteractor.class), null, null);
    /**
     * Cancelled in onDestroy before the base teardown.
     */
    private final GetPredictionInteractor mGetPrediction = getScope().get(getKotlinClass(GetPredictionInteractor.class), null, null);
    private final GetZodiacs mGetZodiacs = getScope().get(getKotlinClass(GetZodiacs.class), null, null);
    private final BadgerInteractor mBadger = getScope().get(getKotlinClass(BadgerInteractor.class), null, null);
    private final GetShareInteractor mShareInteractor = getScope().get(getKotlinClass(GetShareInteractor.class), null, null);
    private final GetFeedbackInteractor mFeedbackInteractor = getScope().get(getKotlinClass(GetFeedbackInteractor.class), null, null);
    /**
     * Injected lazily from the global Koin context rather than the activity scope. It is resolved
     * on the first getValue.
     */
    private final Lazy<PredictionEventProducer> mPredictionEventProducer = KoinJavaComponent.inject(PredictionEventProducer.class);

    private NavigationMenuDelegate mNavigationMenu;
    private ViewPager mViewPager;
    private PrognozPageAdapter mAdapter;
    /**
     * The sign now shown. It is set before its predictions arrive, and the prediction callback
     * compares against it to drop results for a sign that was replaced in the meantime.
     */
    private Zodiac mZodiac;
    /**
     * Sent with every analytics screen event of this intent.
     */
    private boolean mFromPush;

    /**
     * Opens the predictions of signId, or of the user's sign when signId is 0. newTask and
     * clearTask start the screen afresh in a new task (after a language change).
     */
    public static void run(Context context, int signId, boolean newTask, boolean clearTask, User user) {
        Intent intent = new Intent(context, PrognozActivity.class);
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A positive signId wins over the user. For example, run(ctx, 3, ...) puts "sign" = 3.
        // With signId 0 and no user sign, no extra is set and showIntent falls back to the stored
        // user.
        if (signId > 0) {
            intent.putExtra(EXTRA_SIGN, signId);
        } else if (user != null && user.zodiac != null) {
            intent.putExtra(EXTRA_ZODIAK, user.zodiac);
        }
        context.startActivity(intent);
    }

    @Override
    public ViewPager getViewPager() {
        // Exposes the pager to the base class.
        return mViewPager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prognoz_activity);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mViewPager = findViewById(R.id.pager);
        TabLayout tabs = findViewById(R.id.tabPageIndicator);
        tabs.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change, by swipe or by tab, sends one screen event for the new page's
                // period.
                sendPredictionScreen(position);
            }
        });

        mNavigationMenu = new NavigationMenuDelegate(this, mNavigator.getValue(), mToolbar, mFeedbackInteractor,
                mAnalyticsAgent.getValue(), mEventProducer.getValue(), false);
        mNavigationMenu.onCreate();

        // The title shows no sign until the settings load picks one.
        setActionBarZodiac(null);
        showIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        showIntent(intent);
    }

    /** Loads the settings (language, user), then the sign the intent names. */
    private void showIntent(Intent intent) {
        // Read before the asynchronous load so the flag belongs to this intent.
        mFromPush = intent.getBooleanExtra(EXTRA_PUSH, false);
        final Zodiac zodiac = (Zodiac) intent.getSerializableExtra(EXTRA_ZODIAK);
        final int signId = intent.getIntExtra(EXTRA_SIGN, 0);
        mGetSettings.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
            @Override
            public void onComplete(Settings settings) {
                // mSettings is the base class's field. sendPredictionScreen returns early while it
                // is null, so it must be set before any prediction is shown.
                mSettings = settings;
                checkPrognozLang(settings.getLanguage().getCode());
                invalidateOptionsMenu();
                // Order of choice: the serialized sign, then the sign id, then the stored user's
                // sign. If none is present, nothing is loaded.
                if (zodiac != null) {
                    onZodiacChanged(zodiac);
                } else if (signId > 0) {
                    showSign(signId);
                } else if (settings.getUser() != null && settings.getUser().zodiac != null) {
                    onZodiacChanged(settings.getUser().zodiac);
                }
            }

            @Override
            public void onError(Failure failure) {
            }
        });
    }

    private void showSign(int signId) {
        mGetZodiacs.execute(new ZodiacParams.AllZodiacs(), new Usecase.Callback<List<? extends Zodiac>>() {
            @Override
            public void onComplete(List<? extends Zodiac> zodiacs) {
                // Scans the whole list. A signId that matches no sign changes nothing.
                for (Zodiac zodiac : zodiacs) {
                    if (zodiac.sign_id == signId) onZodiacChanged(zodiac);
                }
            }

            @Override
            public void onError(Failure failure) {
            }
        });
    }

    @Override
    public void onZodiacChanged(Zodiac zodiac) {
        // Assigned before the request, so a newer call replaces it while this one is still
        // running.
        mZodiac = zodiac;
        setActionBarZodiac(zodiac);
        mGetPrediction.execute(new Params.bySignId(zodiac.sign_id), new Usecase.Callback<LongPrognoz.LongPrognozList>() {
            @Override
            public void onComplete(LongPrognoz.LongPrognozList predictions) {
                // A reference comparison. If another sign was chosen while this request ran, or
                // the activity is finishing, this older result is dropped.
                if (mZodiac != zodiac || isFinishing()) return;
                // A new adapter for each result. Only periods with text get pages.
                mAdapter = new PrognozPageAdapter(PrognozActivity.this, predictions);
                mViewPager.setAdapter(mAdapter);
                // getPosition gives 0 when today has no page, so the pager then lands on the first
                // page. The screen event for this first page is sent directly below.
                int today = mAdapter.getPosition(PERIOD_TODAY);
                mViewPager.setCurrentItem(today, false);
                sendPredictionScreen(today);
            }

            @Override
            public void onError(Failure failure) {
            }
        });
    }

    private int currentPeriod() {
        // Falls back to today while no predictions are loaded, or when none has text, so share
        // still gets a period.
        return mAdapter == null || mAdapter.getCount() == 0 ? PERIOD_TODAY : mAdapter.getPeriod(mViewPager.getCurrentItem());
    }

    private void sendPredictionScreen(int position) {
        // Skips the event until settings, sign and pages exist, or for a position past the last
        // page.
        if (mSettings == null || mZodiac == null || mAdapter == null || position >= mAdapter.getCount()) return;
        User user = mSettings.getUser();
        // The user type id is empty when there is no stored user.
        mAnalyticsAgent.getValue().sendEvent(mPredictionEventProducer.getValue().predictionScreen(mAdapter.getPeriod(position),
                mSettings.getLanguage().getCode(), mFromPush, user == null ? "" : user.pType.getStrId(), mZodiac.sign_id));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prognoz_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mZodiac != null && item.getItemId() == R.id.action_share_prognoz) {
            mShareInteractor.execute(new ShareParams.Prediction(mZodiac, currentPeriod()),
                    new Usecase.Callback<Pair<? extends String, ? extends String>>() {
                        @Override
                        public void onComplete(Pair<? extends String, ? extends String> textAndImage) {
                            share(textAndImage.getFirst(), textAndImage.getSecond());
                        }

                        @Override
                        public void onError(Failure failure) {
                        }
                    });
            return true;
        }
        if (mZodiac != null && item.getItemId() == R.id.action_compat) {
            // The sign id is copied now, so the lambda uses the sign shown at the moment of the
            // tap.
            final int signId = mZodiac.sign_id;
            NavigatorKt.withOptions(mNavigator.getValue().doNavigation(ScreenType.COMPATIBILITY_CONFIGURATOR, this),
                    intent -> intent.putExtra(EXTRA_COMPAT_SIGN_ID, signId)).execute();
            return true;
        }
        // Every other item goes to the drawer delegate and then to the base class. Share and
        // compatibility also go there while no sign is shown.
        mNavigationMenu.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    /** Back from another screen: a sign the user chose in the settings meanwhile is shown. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The user is captured before the reload so the callback can compare the old sign with the
        // new one.
        final User before = mSettings == null ? null : mSettings.getUser();
        mGetSettings.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
            @Override
            public void onComplete(Settings settings) {
                mSettings = settings;
                Zodiac now = settings.getUser() == null ? null : settings.getUser().zodiac;
                // Only a real change reloads the pages. For example, before sign 3 and now sign 3
                // keeps the current pages and tab, while now sign 5 reloads. A user with no sign
                // now never triggers a reload.
                if (now != null && (before == null || before.zodiac == null || before.zodiac.sign_id != now.sign_id)) {
                    onZodiacChanged(now);
                }
            }

            @Override
            public void onError(Failure failure) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNavigationMenu.onResume();
        // The horoscope is read: the launcher badge the pushes counted goes.
        mBadger.execute(new BadgeParams.clearCounter(), new Usecase.Callback<Integer>() {
            @Override
            public void onComplete(Integer count) {
                // Applies whatever count the interactor returns to the launcher icon.
                ShortcutBadger.applyCount(PrognozActivity.this, count);
            }

            @Override
            public void onError(Failure failure) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The delegate is torn down before the prediction request is cancelled and the base
        // finishes.
        mNavigationMenu.onDestroy();
        mGetPrediction.cancel();
        super.onDestroy();
    }
}
