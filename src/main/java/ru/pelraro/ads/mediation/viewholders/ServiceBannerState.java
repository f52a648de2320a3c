/*
 * Steps of the service banner flow. fromStringType maps a NativeAdWrapper type string to its
 * starting state: rate gives RATE_INITIAL, and an unknown or null type gives INDIFERENT.
 */
package ru.pelraro.ads.mediation.viewholders;

import ru.pelraro.ads.mediation.NativeAdWrapper;

public enum ServiceBannerState {

    INDIFERENT,
    RATE_INITIAL,
    RATE_LIKE,
    RATE_DISLIKE,
    FB_LIKE,
    GPLUS_LIKE,
    SHARE;

    public static ServiceBannerState fromStringType(String adType) {
        return NativeAdWrapper.TYPE_SHARE.equals(adType)?SHARE: NativeAdWrapper.TYPE_GPLUS_PLUS.equals(adType)?GPLUS_LIKE:
                NativeAdWrapper.TYPE_FB_LIKE.equals(adType)?FB_LIKE: NativeAdWrapper.TYPE_RATE.equals(adType)?RATE_INITIAL:INDIFERENT;
    }

}
