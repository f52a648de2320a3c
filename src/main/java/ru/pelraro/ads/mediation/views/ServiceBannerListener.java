/*
 * Receives presses of a service banner's close, positive and negative buttons, and notice that a
 * banner was shown.
 */
package ru.pelraro.ads.mediation.views;

import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState;

public interface ServiceBannerListener {

    void onCloseButtonPressed(ServiceBannerState serviceBanner);

    void onPositiveButtonPressed(ServiceBannerState serviceBanner);

    void onNegativeButtonPressed(ServiceBannerState serviceBanner);

    void onBannerShow(ServiceBannerState serviceBanner);

}
