// Stand-in for Firebase Performance's Trace: measures the time between start and stop, counts its
// metrics, and writes the result to logcat when stopped.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, Long> metrics = new LinkedHashMap<>();
    private long startedAt = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        long duration = startedAt < 0 ? 0 : SystemClock.elapsedRealtime() - startedAt;
        Log.d("FirebasePerformance", "trace " + name + ": " + duration + " ms " + metrics);
    }

    public void incrementMetric(String metricName, long incrementBy) {
        Long value = metrics.get(metricName);
        metrics.put(metricName, (value == null ? 0 : value) + incrementBy);
    }
}
