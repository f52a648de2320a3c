/*
 * Combines stored preferences and platform details with reading mediation and reading or saving
 * service banners. Each of these returns either an AdResult or the requested value.
 */
package ru.pelraro.ads.data;

import java.util.List;

import app.banner.Either;

import app.ads.AdMediation;
import app.ads.AdResult;
import app.ads.BannerItem;
import kotlin.Unit;

import ru.pelraro.ads.data.local.PlatformSource;
import ru.pelraro.ads.data.local.PreferenceSource;

public interface LocalDataSource extends PreferenceSource, PlatformSource {
    Either<AdResult, AdMediation> getAdMediation();

    Either<AdResult, List<BannerItem.ServiceBanner>> getServiceBanner();

    /**
     * Saving yields either an AdResult or a Unit value.
     */
    Either<AdResult, Unit> putServiceBanner(List<BannerItem.ServiceBanner> banners);
}
