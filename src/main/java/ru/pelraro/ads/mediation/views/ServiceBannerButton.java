/*
 * Which service banner button was pressed, sent to the presenter with the banner.
 */
package ru.pelraro.ads.mediation.views;

public enum ServiceBannerButton {
    CLOSE,
    POSITIVE,
    NEGATIVE
}
