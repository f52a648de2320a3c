/*
 * Receives ad events from the pager, each with its BannerType and adapter position. AdPager passes
 * show, click and error on to outside code, but not load or carousel detection.
 */
package ru.pelraro.ads.mediation.views;

import ru.pelraro.ads.domain.model.BannerType;

public interface AdvertismentListener {

    void onAdvertismendShowed(BannerType bannerType, int position);

    void onAdvertismentClicked(BannerType bannerType, int position);

    void onAdvertismentLoad(BannerType bannerType, int position);

    void onAdvertismentError(BannerType bannerType, int position);

    void onCarouselDetected(BannerType bannerType, int position);
}
