/*
 * Supplies ad mediation as either an AdResult or the mediation itself.
 */
package ru.pelraro.ads.data;

import app.banner.Either;

import app.ads.AdMediation;
import app.ads.AdResult;

public interface DataSource {
    Either<AdResult, AdMediation> getAdMediation();
}
