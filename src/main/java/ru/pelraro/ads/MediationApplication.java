package ru.pelraro.ads;

import ru.pelraro.ads.appwall.TrackerApplication;

/**
 * Application base that adds nothing to TrackerApplication's startup.
 */
public abstract class MediationApplication extends TrackerApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
