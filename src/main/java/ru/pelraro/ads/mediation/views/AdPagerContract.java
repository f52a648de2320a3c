/*
 * Pairs a presenter with the view it drives. The view forwards lifecycle, banner and ad events to
 * the presenter, and the presenter sends PagerState values back through render.
 */
package ru.pelraro.ads.mediation.views;

import viewstate.PagerState;

import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState;

public interface AdPagerContract {

    interface AdPagerPresenter {
        void onCreate();

        void onDestroy();
        void onServiceBannerClicked(ServiceBannerState banner,
                                           ServiceBannerButton type);

        void onServiceBannerShow(ServiceBannerState item);

        void onAdvertismentEvent(AdEventType type, int position);

        void onAdvertismentError(int position);

        void subscribe();

        void onCarouselDetected(int position);
    }

    interface AdPagerView {
        void render(PagerState state);
    }

}
