/*
 * Ad source names, each paired with a lowercase string held in value.
 */
package ru.pelraro.ads.data.dto;

public enum AdSource {
    MY_TRACKER("mytracker");

    private final String value;

    AdSource(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

}
