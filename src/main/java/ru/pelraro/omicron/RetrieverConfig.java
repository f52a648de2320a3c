/*
 * An immutable-facing snapshot of a fetched config, made of typed values, an optional version, a
 * name and headers, and assembled only through its builder. The builder's put accepts only
 * strings, numbers and booleans. The typed getters return the caller's default when a key is
 * missing or holds another type.
 */
package ru.pelraro.omicron;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RetrieverConfig {
    private final Integer version;
    private final String name;
    private final Map<String, Object> values;
    private final Map<String, String> headers;

    public static RetrieverConfigBuilder builder() {
        return new RetrieverConfigBuilder();
    }

    public Map<String, Object> getValues() {
        // This is a read-only view over the live map, not a copy.
        return Collections.unmodifiableMap(values);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        // The match is on type only. After put("a", "true"), getBoolean("a", false) returns false,
        // because the value is a String.
        if (value instanceof Boolean) {
            return (boolean)value;
        } else {
            return defaultValue;
        }
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getHeaders() {
        // Absent headers stay null rather than becoming an empty map, so callers can tell that
        // none were given.
        return headers == null ? null : Collections.unmodifiableMap(headers);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        if (value instanceof String) {
            return (String)value;
        } else {
            return defaultValue;
        }
    }

    public Integer getVersion() {
        return version;
    }

    private RetrieverConfig(RetrieverConfigBuilder builder) {
        this.version = builder.version;
        this.name = builder.name;
        // The builder's map is kept by reference, so further put calls on the same builder show up
        // in configs already built from it.
        this.values = builder.values;
        this.headers = builder.headers;
    }

    public static final class RetrieverConfigBuilder {
        private Integer version;
        private String name;
        private final Map<String, Object> values = new HashMap<>();
        private Map<String, String> headers;

        private RetrieverConfigBuilder() {
        }

        public RetrieverConfig build() {
            return new RetrieverConfig(this);
        }

        public RetrieverConfigBuilder name(String name) {
            this.name = name;
            return this;
        }

        public RetrieverConfigBuilder put(String key, Object value) {
            checkValue(value);
            this.values.put(key, value);
            return this;
        }

        public RetrieverConfigBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RetrieverConfigBuilder version(Integer version) {
            this.version = version;
            return this;
        }

        private static void checkValue(Object value) {
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                return;
            }
            throw new IllegalArgumentException("Value of type " + value.getClass() + " not supported");
        }
    }
}
