package ru.pelraro.ads.data;

import java.util.List;

import functional.Either;

import app.ads.AdMediation;
import app.ads.AdResult;
import model.ServiceBanners;

import r6.o_2;

import ru.pelraro.ads.data.local.PlatformSource;
import ru.pelraro.ads.data.local.PreferenceSource;

/**
 * Adds service banner reads and writes to the preference and platform reads.
 */
public interface LocalDataSource extends PreferenceSource, PlatformSource {
    Either<AdResult, AdMediation> getAdMediation();

    Either<AdResult, List<ServiceBanners.ServiceBanner>> getServiceBanner();

    /**
     * Saving yields either an AdResult or an o_2 value.
     */
    Either<AdResult, o_2> putServiceBanner(List<ServiceBanners.ServiceBanner> banners);
}
