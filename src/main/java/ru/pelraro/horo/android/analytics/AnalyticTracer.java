package ru.pelraro.horo.android.analytics;

/**
 * Traces are keyed by a string resource id for their name, shared by start, stop and commit.
 */
public interface AnalyticTracer {

    @SuppressWarnings("WeakerAccess")
    void startTrace(int nameId);

    @SuppressWarnings("WeakerAccess")
    void stopTrace(int nameId);

    @SuppressWarnings("WeakerAccess")
    void commitTrace(int nameId);
}
