/*
 * Network connection states reported by PlatformSource, including an UNKNOWN state.
 */
package ru.pelraro.ads.data.local;

public enum ConnState {
    CONNECTED,
    NOT_CONNECTED,
    UNKNOWN
}
