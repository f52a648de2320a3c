package segments;

import java.util.Map;

import http.HeadersRegistry;

/** The audience segments of the loaded remote config (its "segments" object), sent with each tracked event. */
public final class SegmentProvider {
    private SegmentProvider() {}

    public static Map<String, String> getSegments() {
        return HeadersRegistry.getHeaders();
    }
}
