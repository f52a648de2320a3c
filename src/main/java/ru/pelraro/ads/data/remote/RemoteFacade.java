/*
 * Fetches mediation for a slot with query parameters, returning either an AdResult or the transfer
 * object.
 */
package ru.pelraro.ads.data.remote;

import java.util.Map;

import app.banner.Either;

import app.ads.AdResult;

import ru.pelraro.ads.data.dto.AdMediationTO;

public interface RemoteFacade {

    Either<AdResult, AdMediationTO> getAdMediation(String slot, Map<String, String> params);

}
