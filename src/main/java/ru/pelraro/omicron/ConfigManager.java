package ru.pelraro.omicron;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Date;
import java.util.Map;

import okhttp3.OkHttpClient;

import concurrency.DefaultExecutorProvider;
import http.HeadersRegistry;
import info.AppInfo;
import params.ContextListenerParamProvider;
import params.ContextParamProvider;
import params.SessionParamProvider;
import retrieval.ConfigRetriever;
import retrieval.Retriever;
import schedule.PrefsTimetable;

import ru.pelraro.omicron.retriever.JsonConfigParser;
import ru.pelraro.omicron.retriever.OkHttpRetriever;
import ru.pelraro.omicron.storage.DataStorage;
import ru.pelraro.omicron.storage.SerializationDataStorage;

/**
 * Singleton manager for configuration data
 */
public final class ConfigManager {
    /**
     * Created eagerly; all access goes through getInstance.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigLogic logic;

    private ConfigManager() {}

    /**
     * Synchronized with init, so readers see the logic assigned there. It throws until init has
     * run.
     */
    private synchronized RetrieverConfig getConfig() {
        ConfigLogic logic = this.logic;
        if (logic != null) {
            return logic.getLatest();
        } else {
            throw new IllegalStateException("Trying to access latest data before method 'init' called");
        }
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context, String name) {
        // The prefix keeps these files apart from the host app's own preferences, so "timetable"
        // becomes "ru_pelraro_omicron_timetable".
        return context.getSharedPreferences("ru_pelraro_omicron_" + name, Context.MODE_PRIVATE);
    }

    /**
     * Invoked through HeadersRegistry. It reads the config fixed at load, not the latest refreshed
     * one, and may return null.
     */
    private Map currentHeaders() {
        return logic.getConfig().getHeaders();
    }

    /**
     * Returns boolean value from latest config loading if exists,
     * returns <b>false</b> otherwise
     *
     * @param key key to search
     * @return boolean from latest config loading if exists or <b>false</b>
     */
    @SuppressWarnings("WeakerAccess")
    public boolean getBoolean(String key) {
        return getConfig().getBoolean(key);
    }

    /**
     * Returns boolean value from latest config loading if exists,
     * <i>default value</i> otherwise
     *
     * @param key key to search
     * @param defaultValue default value
     * @return boolean from latest config loading if exists or <i>default value</i>
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return getConfig().getBoolean(key, defaultValue);
    }

    /**
     * Returns string value from latest config loading if exists,
     * <i>default value</i> otherwise
     *
     * @param key key to search
     * @param defaultValue default value
     * @return string from latest config loading if exists or <i>default value</i>
     */
    public String getString(String key, String defaultValue) {
        return getConfig().getString(key, defaultValue);
    }

    /**
     * Must be called prior to any other methods
     * @param context your application context
     * @param options your options
     */
    public synchronized void init(Context context, Options options) {
        init(context, options, null, false);
    }

    /**
     * Alternative method, that allows manually setup of okhttp client and way of resetting configuration
     *
     * @param context your application context
     * @param options your options
     * @param client your okhttp client
     * @param resetCache true to reset saved configuration
     */
    public synchronized void init(Context context, Options options, OkHttpClient client, boolean resetCache) {
        ConfigLogic logic = this.logic;
        // Later calls do nothing, even with different options or resetCache set.
        if (logic != null) {
            // already initialized
            return;
        }
        File directory = new File(context.getFilesDir(), "omicron");
        DataStorage saved = new SerializationDataStorage(directory);
        Retriever realRetriever = new ConfigRetriever(new OkHttpRetriever(client, options.networkConfig),
                new JsonConfigParser(), options.listener);
        PrefsTimetable timetable = new PrefsTimetable(prefs(context, "timetable"), Date::new);
        DefaultExecutorProvider executors = new DefaultExecutorProvider();
        SessionCounter sessionCounter = new SessionCounter(prefs(context, "session_counter"),
                AppInfo.getVersionCode(context));
        // Each init counts as one session. The counter is incremented before SessionParamProvider
        // is added to read it.
        sessionCounter.increment();
        // These providers are appended to the caller's own options.paramProviders list.
        options.paramProviders.add(new ContextListenerParamProvider(context, options.listener));
        options.paramProviders.add(new ContextParamProvider(context));
        options.paramProviders.add(new SessionParamProvider(sessionCounter));
        logic = new LogicFactory(saved, realRetriever, timetable, executors).create(options);
        // init holds this lock, so getters on other threads block until load below returns. In
        // WAIT_FOR_ACTUAL mode that can take up to the timeout.
        this.logic = logic;
        // clear drops the stored config and reset clears the timetable, so this load starts
        // without cache.
        if (resetCache) {
            logic.clear();
            logic.reset();
        }
        logic.load();
        // This is registered after load, because currentHeaders throws until load has set the
        // config.
        HeadersRegistry.setSupplier(this::currentHeaders);
    }
}
