/*
 * Provides platform details: string parameters, connection state and application version number.
 */
package ru.pelraro.ads.data.local;

import java.util.Map;

public interface PlatformSource {
    Map<String, String> getParams();

    ConnState getConnectionState();

    int getApplicationVersion();
}
