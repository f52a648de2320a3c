// Stand-in for the content of a myTarget native ad (myTarget cannot be had here), as the
// replacement server sends it.
package com.my.target.nativeads.banners;

public class NativePromoBanner {
    private final String title, description, ctaText, domain, advertisingLabel, url;
    private final float rating;

    public NativePromoBanner(String title, String description, String ctaText, String domain,
                             String advertisingLabel, String url, float rating) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
        this.domain = domain;
        this.advertisingLabel = advertisingLabel;
        this.url = url;
        this.rating = rating;
    }

    /**
     * Always false in this stub, whereas the myTarget SDK's banner reports true for video ads.
     */
    public boolean hasVideo() {
        return false;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getDomain() {
        return domain;
    }

    public String getAdvertisingLabel() {
        return advertisingLabel;
    }

    public String getUrl() {
        return url;
    }

    public float getRating() {
        return rating;
    }
}
