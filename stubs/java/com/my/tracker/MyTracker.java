// Stand-in for the MyTracker SDK (the maker's tracker; not on Maven Central, reports to its servers):
// only the members the app calls. Tracked events are kept until flush and written to logcat.
package com.my.tracker;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MyTracker {
    private static final String TAG = "MyTracker";
    private static final MyTrackerParams PARAMS = new MyTrackerParams();
    private static final List<String> pending = new ArrayList<>();
    private static MyTrackerConfig config;
    private static boolean debugMode;

    private MyTracker() {}

    /** Told where the install came from; this stand-in never learns it, so it is never called. */
    public interface AttributionListener {
    }

    public static synchronized void initTracker(String trackerId, Application application) {
        config = new MyTrackerConfig();
        Log.d(TAG, "init " + trackerId);
    }

    public static synchronized void trackEvent(String name, Map<String, String> eventParams) {
        String event = name + " " + eventParams;
        pending.add(event);
        Log.d(TAG, event);
    }

    public static synchronized void flush() {
        Log.d(TAG, "flush " + pending.size() + " events");
        pending.clear();
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean value) {
        debugMode = value;
    }

    /** Null until initTracker ran. */
    public static synchronized MyTrackerConfig getTrackerConfig() {
        return config;
    }

    public static MyTrackerParams getTrackerParams() {
        return PARAMS;
    }

    public static void setAttributionListener(AttributionListener listener) {
    }

    public static void setAttributionListener(AttributionListener listener, Handler handler) {
    }
}
