// Stand-in for a Facebook Audience Network native ad (an ad network that cannot be had here): only
// the members the app calls; the stand-in network serves no ads, so nothing makes one.
package com.facebook.ads;

public class NativeAd {
    private final String title, body;

    public NativeAd(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }
}
