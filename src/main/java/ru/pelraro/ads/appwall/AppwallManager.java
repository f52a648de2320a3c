package ru.pelraro.ads.appwall;

import android.content.Context;

import com.my.target.nativeads.NativeAppwallAd;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import ru.pelraro.ads.mediation.R;

/**
 * Previous-generation appwall holder: one myTarget appwall on the app's appwall slot, set up by
 * {@link TrackerApplication} and loaded by {@link AppwallService}.
 */
public class AppwallManager {
    private static AppwallManager instance;
    private final NativeAppwallAd ad;

    private AppwallManager(Context context) {
        ad = new NativeAppwallAd(context.getResources().getInteger(R.integer.ad_appwall_slot), context);
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new AppwallManager(context.getApplicationContext());
    }

    public static AppwallManager getInstance() {
        return instance;
    }

    /** Loads the appwall; with handleShow the loaded banners are reported as shown. */
    public void load(final boolean handleShow) {
        ad.setListener(new NativeAppwallAd.AppwallAdListener() {
            @Override public void onLoad(NativeAppwallAd loaded) {
                if (handleShow) loaded.handleBannersShow(loaded.getBanners());
            }

            @Override public void onNoAd(String reason, NativeAppwallAd noAd) { }

            @Override public void onClick(NativeAppwallBanner banner, NativeAppwallAd clicked) { }

            @Override public void onDismiss(NativeAppwallAd dismissed) { }

            @Override public void onDisplay(NativeAppwallAd displayed) { }
        });
        ad.load();
    }

    public void onBannerClick(NativeAppwallBanner banner) {
        ad.handleBannerClick(banner);
    }
}
