/*
 * Reads and writes stored ad settings: whether ads are allowed, the show interval and the source
 * order. It also keeps per BannerType counters for starts, show limits, launches, views and the
 * last shown version.
 */
package ru.pelraro.ads.data.local;

import java.util.List;

import ru.pelraro.ads.domain.model.AdSource;
import ru.pelraro.ads.domain.model.BannerType;

public interface PreferenceSource {

    boolean isAdvertismentEnabled();

    int getStartcounter(BannerType type);

    int getInterval();

    List<AdSource> getTypeOrder();

    /**
     * Accepts any subtype list but reads back as a plain List of AdSource.
     */
    void setTypeOrder(List<? extends AdSource> types);

    int getShowmaxCount(BannerType type);

    int getServiceBannerLaunchCounter(BannerType name);

    int getServiceBannerViews(BannerType type);

    int getServiceBannersLastShownVersion(BannerType type);

    void setStartcounter(BannerType type, int count);

    void setAdvertismentEnabled(boolean allowAds);

    void setInterval(int interval);

    void setShowmaxCount(BannerType type, int showmaxCount);

    void setServiceBannerViews(BannerType name, int views);

    void setServiceBannerLastShownVersion(BannerType name, int savedBanId);

    void setServiceBannerLaunchCounter(BannerType name, int i);

    /**
     * Takes one value for every banner type at once, unlike setServiceBannerLaunchCounter, which
     * targets a single BannerType.
     */
    void incrementAllServiceBannerLaunchCount(int i);
}
