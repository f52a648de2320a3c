package ru.pelraro.omicron;

import config.Environment;

/** What the app tells Omicron when it starts it. */
public final class OmicronConfig {
    final String trackerId;
    final long updateIntervalMinutes;
    final float firstLoadTimeoutSeconds;
    final Environment environment;

    private OmicronConfig(Builder builder) {
        trackerId = builder.trackerId;
        updateIntervalMinutes = builder.updateIntervalMinutes;
        firstLoadTimeoutSeconds = builder.firstLoadTimeoutSeconds;
        environment = builder.environment;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String trackerId;
        private long updateIntervalMinutes;
        private float firstLoadTimeoutSeconds;
        private Environment environment = Environment.RELEASE;

        /** Identifies the app to the config server and names its cached config. */
        public Builder setTrackerId(String trackerId) {
            this.trackerId = trackerId;
            return this;
        }

        /** Minutes a fetched config stays current before the next start fetches it again. */
        public Builder setUpdateInterval(int minutes) {
            this.updateIntervalMinutes = minutes;
            return this;
        }

        /** How long a start waits for the server before it takes the cached config. */
        public Builder setFirstLoadTimeout(float seconds) {
            this.firstLoadTimeoutSeconds = seconds;
            return this;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public OmicronConfig build() {
            return new OmicronConfig(this);
        }
    }
}
