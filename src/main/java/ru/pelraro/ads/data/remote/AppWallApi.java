/*
 * Loads app wall banners through a callback, and reports clicks and shows synchronously as either
 * an AdResult or a Boolean.
 */
package ru.pelraro.ads.data.remote;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.List;

import app.banner.BannersCallback;
import app.banner.Either;

import app.ads.AdResult;

public interface AppWallApi {

    void getBanners(BannersCallback listener);

    Either<AdResult, Boolean> clickBanner(NativeAppwallBanner banner);

    Either<AdResult, Boolean> showBanners(List<? extends NativeAppwallBanner> banners);

}
