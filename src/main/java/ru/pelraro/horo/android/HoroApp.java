package ru.pelraro.horo.android;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.koin.core.context.DefaultContextExtKt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.ads.AdvertisementOptions;
import config.AdRemoteConfig;
import config.AdVisualSettings;
import ru.pelraro.ads.MediationApplication;
import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.ads.mediation.ownbanners.GenericBanner;
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState;
import ru.pelraro.horo.android.api.FirebaseRemoteData;
import ru.pelraro.horo.android.analytics.OmicronMyTracker;
import ru.pelraro.horo.android.data.remote_config.OmicronConfigProvider;
import ru.pelraro.horo.android.di.MainModuleKt;
import ru.pelraro.omicron.Omicron;
import ru.pelraro.utils.searchwidget.HoroSearchWidget;
import ru.pelraro.utils.searchwidget.HoroSearchWidgetKt;

/**
 * The application: starts the Koin graph, the tracker and the launch analytics, and holds the
 * app-wide helpers the screens call (strings, fonts, cached bitmaps, network state).
 */
public class HoroApp extends MediationApplication implements androidx.work.Configuration.Provider {

    private static HoroApp sInstance;

    private final long mAppStartCounter = System.currentTimeMillis();
    private final Map<Object, Bitmap> mBitmapCache = new HashMap<>();
    private final Map<String, Typeface> mTypefaces = new HashMap<>();
    private final HoroLogger mHoroLogger = new HoroLogger();
    private AdRemoteConfig mAdRemoteConfig;
    private ru.pelraro.horo.android.db.HoroDataSource mHoroDataSource;

    public static HoroApp instance() {
        return sInstance;
    }

    public static String str(int resId) {
        return sInstance.getString(resId);
    }

    /** Fonts ship in assets/fonts under the names the screens ask for. */
    public static Typeface getTypeface(String font) {
        synchronized (sInstance.mTypefaces) {
            Typeface typeface = sInstance.mTypefaces.get(font);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(sInstance.getAssets(), "fonts/" + font);
                sInstance.mTypefaces.put(font, typeface);
            }
            return typeface;
        }
    }

    /** Sets the font on each TextView given; other views are left as they are. */
    public static void setTypeface(String font, View... views) {
        Typeface typeface = getTypeface(font);
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    public static boolean isAlpha() {
        return sInstance.getResources().getBoolean(R.bool.is_alpha_build);
    }

    public static boolean isLocaleRussian() {
        return "ru".equals(Locale.getDefault().getLanguage());
    }

    public static boolean hasInet() {
        ConnectivityManager cm = (ConnectivityManager) sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
        // Koin runs before the ad layer loads its module into it.
        MainModuleKt.start(this);
        DefaultContextExtKt.loadKoinModules(HoroSearchWidgetKt.getHoroSearchWidgetModule());
        // The remote config is loaded before the ad layer's remote config reads it.
        Omicron.getInstance().init(this, new OmicronConfigProvider(this).getConfig());
        initAds();
        HoroSearchWidget.start(this);
    }

    /**
     * Hands the ad layer its options, remote config and card style (it loads its Koin module, so Koin
     * runs already) and the texts of the service banners.
     */
    private void initAds() {
        mAdRemoteConfig = new FirebaseRemoteData();
        AdMediationManager.INSTANCE.init(
                new AdvertisementOptions(getResources().getInteger(R.integer.ad_mytarget_slot), getString(R.string.ad_mediation_slot)),
                mAdRemoteConfig,
                new AdVisualSettings(R.drawable.ad_button_background, ContextCompat.getColor(this, R.color.ad_text)));
        Map<ServiceBannerState, GenericBanner> banners = AdMediationManager.INSTANCE.getServiceBanners();
        banners.put(ServiceBannerState.RATE_INITIAL, new GenericBanner(R.string.ad_service_yes, R.string.ad_service_no, R.string.ad_rate_initial, R.drawable.ad_service_image, this));
        banners.put(ServiceBannerState.RATE_LIKE, new GenericBanner(R.string.ad_rate_like_yes, R.string.ad_service_later, R.string.ad_rate_like, R.drawable.ad_service_image, this));
        banners.put(ServiceBannerState.RATE_DISLIKE, new GenericBanner(R.string.ad_rate_dislike_yes, R.string.ad_service_no, R.string.ad_rate_dislike, R.drawable.ad_service_image, this));
        banners.put(ServiceBannerState.SURVEY, new GenericBanner(R.string.ad_survey_yes, R.string.ad_service_no, R.string.ad_survey, R.drawable.ad_service_image, this));
        banners.put(ServiceBannerState.SHARE, new GenericBanner(R.string.ad_share_yes, R.string.ad_service_no, R.string.ad_share, R.drawable.ad_service_image, this));
    }

    /** WorkManager starts on its first use (the widget's workers) with the default settings. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    public AdRemoteConfig getAdRemoteConfig() {
        return mAdRemoteConfig;
    }

    @Override
    public void createTracker(Context context) {
        OmicronMyTracker.INSTANCE.initTracker(getString(R.string.mytracker_id), this);
    }

    public HoroLogger getHoroLogger() {
        return mHoroLogger;
    }

    public long getAppStartCounter() {
        return mAppStartCounter;
    }

    /** Re-applies the device locale to the app's resources after the content language changed. */
    public void checkLocale() {
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    public Bitmap getCachedBitmap(int resId, BitmapFactory.Options options) {
        synchronized (mBitmapCache) {
            Bitmap bitmap = mBitmapCache.get(resId);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
                mBitmapCache.put(resId, bitmap);
            }
            return bitmap;
        }
    }

    public Bitmap getCachedBitmap(String assetName, BitmapFactory.Options options) {
        synchronized (mBitmapCache) {
            Bitmap bitmap = mBitmapCache.get(assetName);
            if (bitmap == null) {
                try (InputStream in = getAssets().open(assetName)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    return null;
                }
                mBitmapCache.put(assetName, bitmap);
            }
            return bitmap;
        }
    }

    /** The old generation's SQLite tables (db/*), opened on first use. */
    public synchronized ru.pelraro.horo.android.db.HoroDataSource getHoroDataSource() {
        if (mHoroDataSource == null) {
            mHoroDataSource = new ru.pelraro.horo.android.db.HoroDataSource(this);
            mHoroDataSource.open();
        }
        return mHoroDataSource;
    }

    public static ru.pelraro.horo.android.db.HoroDataSource getData() {
        return sInstance.getHoroDataSource();
    }
}
