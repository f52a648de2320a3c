// Stand-in for the Facebook SDK's AppEventsLogger (facebook-core is on Maven Central, but it needs a
// Facebook app id and reports to Facebook's servers): only the members the app calls; events go to logcat.
package com.facebook.appevents;

import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public void logEvent(String eventName) {
        Log.d("AppEventsLogger", eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEventsLogger", eventName + " " + parameters);
    }
}
