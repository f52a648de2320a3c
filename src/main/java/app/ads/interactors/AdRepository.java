/*
 * Ad data operations for the interactors: each call returns its answer directly as an Either whose
 * Left is an AdResult and whose Right is the value, a Boolean for the switch, status and logging
 * calls and an Integer for counter reads.
 */
package app.ads.interactors;

import app.ads.AdMediation;
import app.ads.AdResult;
import app.ads.BannerItem;
import app.banner.Either;
import ru.pelraro.ads.domain.model.BannerType;

/**
 * Mediation, service banners, their counters and the ads switch, as the interactors ask for them.
 */
public interface AdRepository {
    Either<AdResult, Boolean> enableAdvertisment(BannerServiceRequest.EnableAdvertisment query);

    Either<AdResult, Boolean> getAdvertismentStatus(BannerServiceRequest query);

    Either<AdResult, AdMediation> getMediation();

    Either<AdResult, BannerItem.ServiceBanner> getServiceBanner(BannerServiceRequest.ServiceBannerQuery query);

    Either<AdResult, BannerType> getServiceBannerType();

    Either<AdResult, Boolean> logBanner(LogBannerAction query);

    Either<AdResult, Integer> readCounter(CounterQuery query);

    Either<AdResult, Boolean> writeCounter(CounterWrite query);
}
