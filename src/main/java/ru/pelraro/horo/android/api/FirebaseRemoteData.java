/*
 * Wraps Firebase Remote Config to supply the ad fallback banner list and the survey URL. The
 * constructor installs local defaults and starts a fetch at once, with this object as the
 * completion listener. Both getters read the currently active values, so until a fetch succeeds
 * they return the defaults.
 */
package ru.pelraro.horo.android.api;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import config.AdRemoteConfig;
import ru.pelraro.logging.AdLogger;

import java.util.HashMap;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.LogRemote;
import ru.pelraro.horo.android.R;

public class FirebaseRemoteData implements OnCompleteListener<Void>, AdRemoteConfig {

    private final static String TAG_REMOTE_CONFIG = "FirebaseRemoteConfig";

    private final static String REMOTE_AD_MEDIATIONS = "ad_mediation";
    private static final String REMOTE_SURVEY_URL = "Survey_Banner_URL";

    private FirebaseRemoteConfig mRemoteConfig;
    private static final String DEFAULT_FALLBACK_BANNERS = "[\"mytracker\",\"mytracker\",\"mytracker\",\"mytracker\"]";

    public FirebaseRemoteData() {
        initRemoteConfig();
    }

    private void initRemoteConfig() {
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        HashMap<String, Object> value = new HashMap<>();
        // Defaults are served before activation and for any key missing remotely. The survey
        // default comes from a string resource, so HoroApp.instance() must already exist when this
        // runs.
        value.put(REMOTE_AD_MEDIATIONS, DEFAULT_FALLBACK_BANNERS);
        value.put(REMOTE_SURVEY_URL, HoroApp.instance().getString(R.string.survey_url));
        mRemoteConfig.setDefaults(value);

        loadRemoteConfigNow();
    }

    private void loadRemoteConfigNow() {
        AdLogger.log(TAG_REMOTE_CONFIG, "Start load");
        mRemoteConfig.fetch()
                .addOnCompleteListener(this);
    }

    @Override
    public String getFallbackBanners() {
        return mRemoteConfig.getString(REMOTE_AD_MEDIATIONS);
    }

    @Override
    public String getSurveyUrl() {
        return mRemoteConfig.getString(REMOTE_SURVEY_URL);
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            AdLogger.log(TAG_REMOTE_CONFIG, "Load success");
            // Activation makes the fetched values visible to getString. Only after that are the
            // activated values handed to LogRemote.
            mRemoteConfig.activateFetched();

            LogRemote.processLogEnabledDevices(mRemoteConfig);
        } else {
            // A failed fetch is only logged, and the values already in effect stay active.
            AdLogger.d(TAG_REMOTE_CONFIG, "Remote config exception", task.getException());
        }
    }
}
