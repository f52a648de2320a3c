/*
 * Host-supplied actions that AdViewServiceHolder calls: contacting support on the dislike path,
 * sharing the app, and filling a container with social buttons for the current banner state.
 */
package ru.pelraro.ads.mediation.views;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import ru.pelraro.ads.mediation.viewholders.ServiceBannerState;

public interface ServiceBannersSupportActions {

    void contactSupport(Context context);
    void shareApp(String shareText,Activity shareActivity);
    void populateWithSocialButtons(ServiceBannerState mCurrentBannerType,ViewGroup parent);

}
