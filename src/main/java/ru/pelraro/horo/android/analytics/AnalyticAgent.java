/*
 * Analytics backend contract: start and stop sessions, send events.
 */
package ru.pelraro.horo.android.analytics;

import android.content.Context;

public interface AnalyticAgent {

    void startSession(Context context);
    void stopSession(Context context);
    void sendEvent(AnalyticsEvent avt);
}
