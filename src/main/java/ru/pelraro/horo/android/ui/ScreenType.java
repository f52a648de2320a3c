/*
 * Screens a Navigator can route to by ScreenType.
 */
package ru.pelraro.horo.android.ui;

public enum ScreenType {
    PREDICTION,
    DESCRIPTION,
    COMPATIBILITY_CONFIGURATOR,
    COMPATIBILITY_VIEWER,
    SETTINGS,
    FRIENDS,
    ARTICLES,
    ARTICLE,
    GOOGLE_PLAY_SELF, WEB
}
