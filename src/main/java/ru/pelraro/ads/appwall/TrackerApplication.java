package ru.pelraro.ads.appwall;

import android.app.Application;
import android.content.Context;

/**
 * Application base whose onCreate initializes AppwallManager with itself before calling the
 * subclass's createTracker.
 */
@SuppressWarnings("unused")
public abstract class TrackerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppwallManager.init(this);
        createTracker(this);
    }

    /**
     * Creates and configures the tracker.
     */
    public abstract void createTracker(Context context);
}
