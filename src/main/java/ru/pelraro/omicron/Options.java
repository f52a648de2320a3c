package ru.pelraro.omicron;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cache.CacheKey;
import params.ParamProvider;

/**
 * What ConfigManager.init needs: where the config lives, how it is requested and which strategy
 * LogicFactory picks. The config URI is scheme://host/path; appId completes the cache key.
 */
public class Options {
    public enum Mode { WAIT_FOR_ACTUAL, CACHE_ONLY, ASYNC_CACHE }

    /** Told where each load took its config from. */
    public interface Listener {
        void onCacheLoaded(CacheKey key, boolean expired);
        void onCacheMissing(CacheKey key);
        void onConfigUpdated(CacheKey key);
        void onFreshLoaded(CacheKey key);
        void onTimeout(CacheKey key);
    }

    public String scheme;
    public String host;
    public String path;
    public String appId;
    /** Passed to OkHttpRetriever as its sslFix flag. */
    public boolean networkConfig;
    public Listener listener;
    public List<ParamProvider> paramProviders = new ArrayList<>();
    /** Query parameters sent with every request. */
    public Map<String, String> requestParams = new HashMap<>();
    /** Headers sent with every request. */
    public Map<String, String> requestOptions = new HashMap<>();
    /** Minutes after the last update before the async strategy fetches again. */
    public long updateInterval;
    public float timeoutSeconds;
    public Mode mode = Mode.ASYNC_CACHE;
}
