package http;

import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

/** Hands the headers of the loaded config to any code that asks; empty until a config is loaded. */
public final class HeadersRegistry {
    private static volatile Supplier<Map<String, String>> supplier;

    private HeadersRegistry() {}

    public static void setSupplier(Supplier<Map<String, String>> headers) {
        supplier = headers;
    }

    public static Map<String, String> getHeaders() {
        Supplier<Map<String, String>> current = supplier;
        Map<String, String> headers = current == null ? null : current.get();
        return headers == null ? Collections.emptyMap() : headers;
    }
}
