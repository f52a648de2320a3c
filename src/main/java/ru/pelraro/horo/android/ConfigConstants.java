/*
 * String values to compare against BuildConfig.BUILD_TYPE, in a holder that cannot be
 * instantiated.
 */
package ru.pelraro.horo.android;

public final class ConfigConstants {
    private ConfigConstants() {}

    /** Values of BuildConfig.BUILD_TYPE. */
    public static final class BuildType {
        public static final String BETA = "beta";
        public static final String RELEASE = "release";

        private BuildType() {}
    }
}
