/*
 * Turns a source value into a simple event, or into a basic event that carries a start time.
 */
package ru.pelraro.horo.android.analytics.events;

import ru.pelraro.horo.android.analytics.AnalyticsEvent;

@SuppressWarnings("unused")
public interface EventProducer<EventType> {

    AnalyticsEvent.Simple produce(EventType from);
    AnalyticsEvent.Basic produce(EventType from, long startEventTime);
}
