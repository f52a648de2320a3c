package ru.pelraro.horo.android;

/** The build's constants (Gradle's generated BuildConfig; this build writes none). */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";

    private BuildConfig() {}
}
