/*
 * Kinds of ad event the pager reports to its presenter: shown or clicked.
 */
package ru.pelraro.ads.mediation.views;

public enum AdEventType {
    SHOW,
    CLICK

}
