// Stand-in for a PeakSdk native ad (an ad network that cannot be had here): only the members the
// app calls; the stand-in network serves no ads, so nothing makes one.
package com.lorlanor.nativeads.model;

public class PeakNativeAdModel {
    private final String title, text;

    public PeakNativeAdModel(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
