/*
 * Builds the remote-config Options from the app's config URL resource and an OmicronConfig, then
 * hands them once to ConfigManager. Omicron keeps no config values itself: every getter asks
 * ConfigManager's singleton. A nested listener only writes each load outcome to logcat.
 */
package ru.pelraro.omicron;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Locale;

import cache.CacheKey;
import ru.pelraro.horo.android.R;

/**
 * The app's entry to the remote config: init loads it once (from the server at
 * R.string.omicron_config_url, waiting at most the first-load timeout, else from the cache), and
 * the getters read the latest loaded values through ConfigManager.
 */
public final class Omicron {
    private static final String TAG = "Omicron";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final Omicron INSTANCE = new Omicron();

    private Omicron() {}

    public static Omicron getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OmicronConfig config) {
        // The whole URL is one string resource, split here because Options keeps scheme, host and
        // path apart; getEncodedAuthority keeps any port, so an authority written as host:8443
        // lands in host with its port.
        Uri uri = Uri.parse(context.getString(R.string.omicron_config_url));
        Options options = new Options();
        options.scheme = uri.getScheme();
        options.host = uri.getEncodedAuthority();
        options.path = uri.getPath();
        options.appId = config.trackerId;
        options.updateInterval = config.updateIntervalMinutes;
        options.timeoutSeconds = config.firstLoadTimeoutSeconds;
        // Set here in place of the Options default ASYNC_CACHE.
        options.mode = Options.Mode.WAIT_FOR_ACTUAL;
        // Lowercasing with Locale.ROOT keeps the value independent of the device language, so the
        // builder default RELEASE is always sent as env=release. environment must be non-null,
        // since name() is called on it.
        options.requestParams.put("env", config.environment.name().toLowerCase(Locale.ROOT));
        options.listener = new LogListener();
        // The application context is passed, not the caller's, so the long-lived manager holds no
        // Activity.
        ConfigManager.getInstance().init(context.getApplicationContext(), options);
    }

    public String getLatestString(String key, String defaultValue) {
        return ConfigManager.getInstance().getString(key, defaultValue);
    }

    public boolean getLatestBoolean(String key, boolean defaultValue) {
        return ConfigManager.getInstance().getBoolean(key, defaultValue);
    }

    /**
     * No default is given here; what a missing key yields is left to the one-argument
     * ConfigManager.getBoolean.
     */
    public boolean getLatestBoolean(String key) {
        return ConfigManager.getInstance().getBoolean(key);
    }

    /**
     * Each callback writes one info line under the Omicron tag with the cache key; none changes
     * state or affects the load.
     */
    private static final class LogListener implements Options.Listener {
        @Override
        public void onCacheLoaded(CacheKey key, boolean expired) {
            Log.i(TAG, "config from cache" + (expired ? " (expired)" : "") + ": " + key);
        }

        @Override
        public void onCacheMissing(CacheKey key) {
            Log.i(TAG, "no cached config, defaults in use: " + key);
        }

        @Override
        public void onConfigUpdated(CacheKey key) {
            Log.i(TAG, "config updated from server: " + key);
        }

        @Override
        public void onFreshLoaded(CacheKey key) {
            Log.i(TAG, "fresh config loaded: " + key);
        }

        @Override
        public void onTimeout(CacheKey key) {
            Log.i(TAG, "config server did not answer in time: " + key);
        }
    }
}
