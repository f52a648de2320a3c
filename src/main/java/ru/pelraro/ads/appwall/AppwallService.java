/*
 * Service that handles appwall load requests. loadAppwallAds starts it with ACTION_LOAD, aimed at
 * this app's own package. onHandleIntent sends that action to handleLoad, sends other intents to
 * the campaign service parent, and ignores null intents. handleLoad asks the subclass whether to
 * load and which flag AppwallManager gets.
 */
package ru.pelraro.ads.appwall;

import android.content.Context;
import android.content.Intent;

import com.my.target.nativeads.banners.NativeAppwallBanner;
import com.my.tracker.campaign.CampaignService;

public abstract class AppwallService extends CampaignService {

    public static final int NEWS_APPWALL_SLOT = 5727;
    public static final String ACTION_LOAD = "ru.pelraro.ads.appwall.LOAD";

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (ACTION_LOAD.equals(intent.getAction())) {
                handleLoad();
            } else {
                super.onHandleIntent(intent);
            }
        }
    }

    public static final void loadAppwallAds(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOAD);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static final void clickBanner(Context context, NativeAppwallBanner banner) {
        if (banner != null) {
            AppwallManager.getInstance().onBannerClick(banner);
        }
    }

    /**
     * @return true if appwall ads should be loaded
     */
    public abstract boolean needLoad();

    /**
     * @return the flag passed to the appwall loader
     */
    protected abstract boolean needHandleShow();

    /**
     * Loads appwall ads if needLoad() allows it
     */
    protected void handleLoad() {
        if (needLoad()) {
            AppwallManager.getInstance().load(needHandleShow());
        }
    }
}
