/*
 * Startup screen that starts an app-start trace, runs the preload interactor and routes on its
 * result. Loaded settings with a user open PrognozActivity, while a missing user or a preload
 * failure opens LoginActivity, and in each case the splash finishes itself.
 */
package ru.pelraro.horo.android.ui;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.JvmClassMappingKt;

import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.PreloadInteractor;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;

public class SplashActivity extends ActivityWithSkyBackground {

    public static final String EXTRA_IS_WIDGET_CLICK = "extra_is_widget_click";
    private final PreloadInteractor mPreload = getScope().get(JvmClassMappingKt.getKotlinClass(PreloadInteractor.class), null, null);

    /**
     * Routes on the loaded user, then commits the prediction-start trace, stops the app-start
     * trace begun in onCreate and finishes.
     */
    private void onAppInitializerInitComplete(Settings settings) {
        if (settings.getUser() != null) {
            PrognozActivity.run(this, 0, false, false, settings.getUser());
        } else {
            openLoginScreen();
        }

        mAnalyticsAgent.getValue().commitTrace(R.string.timings_prediction_start);
        mAnalyticsAgent.getValue().stopTrace(R.string.timings_app_start);
        finish();
    }

    private void openLoginScreen() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mAnalyticsAgent.getValue().startTrace(R.string.timings_app_start);
        getIntent();

        // On failure only the login screen opens, and neither trace is committed or stopped.
        mPreload.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
            @Override
            public void onError(Failure e) {
                openLoginScreen();
                finish();
            }

            @Override
            public void onComplete(Settings mSettings) {
                // The result is stored in the inherited mSettings field before routing.
                SplashActivity.this.mSettings = mSettings;
                onAppInitializerInitComplete(mSettings);
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Notifies AdMediationManager of a launch on every resume, not only the first.
        AdMediationManager.INSTANCE.onLaunch();
    }
}
