// Stand-in for the MyTracker analytics SDK (an outside analytics service that cannot be had here):
// events are written to the log only.
package com.my.tracker;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import java.util.Map;

public final class MyTracker {
    private static final String TAG = "MyTracker";
    private static final MyTrackerConfig CONFIG = new MyTrackerConfig();
    private static final MyTrackerParams PARAMS = new MyTrackerParams();
    private static boolean debugMode;

    public interface AttributionListener {
    }

    private MyTracker() {
    }

    public static void initTracker(String id, Application application) {
        Log.i(TAG, "init " + id);
    }

    public static void trackEvent(String name, Map<String, String> params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static MyTrackerConfig getTrackerConfig() {
        return CONFIG;
    }

    public static MyTrackerParams getTrackerParams() {
        return PARAMS;
    }

    public static void flush() {
    }

    public static void setAttributionListener(AttributionListener listener) {
    }

    public static void setAttributionListener(AttributionListener listener, Handler handler) {
    }
}
