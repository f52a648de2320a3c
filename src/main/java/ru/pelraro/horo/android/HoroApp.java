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

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.pelraro.ads.MediationApplication;
import ru.pelraro.horo.android.analytics.OmicronMyTracker;

/**
 * The application: starts the Koin graph, the tracker and the launch analytics, and holds the
 * app-wide helpers the screens call (strings, fonts, cached bitmaps, network state).
 */
public class HoroApp extends MediationApplication {

    private static HoroApp sInstance;

    private final long mAppStartCounter = System.currentTimeMillis();
    private final Map<Object, Bitmap> mBitmapCache = new HashMap<>();
    private final Map<String, Typeface> mTypefaces = new HashMap<>();
    private final HoroLogger mHoroLogger = new HoroLogger();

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
}
