package ru.pelraro.horo.android.analytics;

/**
 * Traces are keyed by an int hash id, shared by start, stop and commit.
 */
public interface AnalyticTracer {

    @SuppressWarnings("WeakerAccess")
    void startTrace(int hashId);

    @SuppressWarnings("WeakerAccess")
    void stopTrace(int hashId);

    @SuppressWarnings("WeakerAccess")
    void commitTrace(int hashId);
}
