/*
 * Keeps the screen's sky background in step with its lifecycle and analytics sessions. Sessions
 * open in onStart and close in onStop. On each resume the settings are read asynchronously and the
 * background starts in simple or full animation mode, while onPause stops it at once. A resumed
 * flag shared by the callback and onPause stops a late settings result from restarting the
 * background on a paused screen.
 */
package ru.pelraro.horo.android.ui;

import kotlin.Lazy;

import org.koin.androidx.scope.ScopeActivity;
import org.koin.java.KoinJavaComponent;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics;
import ru.pelraro.horo.android.analytics.events.SimpleEventProducer;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.ui.horobackground.SkyBackground;

import static kotlin.jvm.JvmClassMappingKt.getKotlinClass;

/**
 * Base of the screens without an action bar: the Koin scope, analytics sessions, and the animated
 * sky background (the view R.id.sky_background, when the layout has one), which runs while the
 * screen is in front.
 */
public abstract class ActivityWithSkyBackground extends ScopeActivity {

    protected final Lazy<HoroscopeAnalytics> mAnalyticsAgent = KoinJavaComponent.inject(HoroscopeAnalytics.class);
    protected final Lazy<SimpleEventProducer> mEventProducer = KoinJavaComponent.inject(SimpleEventProducer.class);
    protected Settings mSettings;

    /**
     * Resolved once when the activity object is built, from its own Koin scope with no qualifier
     * or parameters.
     */
    private final GetSettingsInteractor mGetSettings = getScope().get(getKotlinClass(GetSettingsInteractor.class), null, null);
    private boolean mResumed;

    @Override
    protected void onStart() {
        super.onStart();
        mAnalyticsAgent.getValue().startSession(this);
    }

    @Override
    protected void onStop() {
        // The session ends before super.onStop, mirroring onStart, where it begins after
        // super.onStart.
        mAnalyticsAgent.getValue().stopSession(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        mGetSettings.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
            @Override
            public void onComplete(Settings settings) {
                // Settings can arrive after onPause has run; the flag is then false and the
                // background stays stopped. On error nothing starts.
                if (mResumed) {
                    startSkyBackground(true, settings.isSimpleBackground());
                }
            }

            @Override
            public void onError(Failure failure) {
            }
        });
    }

    @Override
    protected void onPause() {
        mResumed = false;
        startSkyBackground(false, false);
        super.onPause();
    }

    public void startSkyBackground(boolean start, boolean simpleBackground) {
        SkyBackground skyBackground = findViewById(R.id.sky_background);
        if (skyBackground == null) {
            return;
        }
        if (start) {
            skyBackground.setIsSimplifiedAnimation(simpleBackground);
            // If the background is still running, only its cloud stars are restarted, rather than
            // starting the whole view a second time.
            if (!skyBackground.isStarted()) {
                skyBackground.onStart();
            } else {
                skyBackground.getCloudStars().onStart();
            }
        } else if (skyBackground.isStarted()) {
            skyBackground.onStop();
        }
    }
}
