/*
 * Process-wide entry point that sets up the ad networks once and then routes ad calls to them.
 * initialize registers the UI helper and the listener. The first call made while the state is NONE
 * starts a background task that builds config settings, loads and parses the config and stores it.
 * That task then posts three steps to the main thread in order: create the ad networks manager,
 * create the core, then report success, so the state becomes initialized only after the manager
 * exists. Until then the ad methods do nothing, return false or null, or report a failure through
 * the listener dispatcher.
 */
package com.lorlanor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lorlanor.events.model.AdAvailableEvent;
import com.lorlanor.events.model.AdRequestedEvent;
import com.lorlanor.exception.PeakSdkException;
import com.lorlanor.nativeads.model.PeakNativeAdModel;

public final class PeakSdk {

    private static final String TAG = PeakSdk.class.getName();

    /**
     * Eagerly created singleton; every static method works on its fields.
     */
    private static final PeakSdk instance = new PeakSdk();

    private AdNetworksManager adManager;
    private String applicationId;
    private com.lorlanor.SdkCore core;
    /**
     * Goes NONE to INITIALIZING on the first initialize, then to INITIALIZED on success or back to
     * NONE on failure; those last two writes run on the main thread.
     */
    private int state = State.STATE_NONE;
    private final AdNetworksManager.AdEventListener adListener = new CoreAdListener();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ActivityHolder activityHolder = new ActivityHolder();
    /**
     * Holds the listeners added by initialize and is itself handed to the init task, and through
     * it to the ad manager, as their listener.
     */
    private final ListenerDispatcher listenerDispatcher = new DefaultListenerDispatcher();

    private PeakSdk() {
        // Registers the dispatcher for the lifecycle events that reach activityHolder.
        activityHolder.addLifecycleListener(listenerDispatcher);
    }

    public static void initialize(String applicationId, PeakSdkUiHelper peakUiHelper, PeakSdkListener listener) {
        // The helper and the listener are registered on every call, so callers after
        // initialization still get wired in even though no new initialization starts.
        peakUiHelper.addLifecycleListener(instance.activityHolder);
        instance.listenerDispatcher.addListener(listener);
        if (instance.state == State.STATE_NONE) {
            instance.applicationId = applicationId;
            instance.state = State.STATE_INITIALIZING;
            // The dispatcher, not the single listener, is passed on, so the init outcome goes
            // through the dispatcher.
            startInitialization(applicationId, instance.activityHolder, instance.listenerDispatcher);
        } else if (instance.state == State.STATE_INITIALIZING){
            Log.d(TAG, "Initialization is in progress.");
        }
    }

    public static boolean checkAdAvailable(String zoneId) {
        if (isInitialized()) {
            // Every query is tracked as a request; an availability event is tracked only when the
            // manager reports an ad.
            com.lorlanor.events.EventTracker.getInstance().track(new AdRequestedEvent(zoneId));
            boolean isAdAvailable = instance.adManager.isAdAvailable(zoneId);
            if (isAdAvailable) {
                com.lorlanor.events.EventTracker.getInstance().track(new AdAvailableEvent(zoneId));
            }
            return isAdAvailable;
        }

        return false;
    }

    public static void showInterstitial(String zoneId) {
        if (!isInitialized()) {
            instance.listenerDispatcher.onInterstitialShowFailed(zoneId, new PeakSdkException("Peak sdk is not initialized"));
            return;
        }
        instance.adManager.showInterstitial(zoneId);
    }

    public static PeakAsyncAdRequest createAdRequest(String zoneId) {
        if (!isInitialized()) {
            Log.e(TAG, "Error preparing interstitial ad. Peak sdk is not initialized.");
            // No failure callback is sent here, so callers must check for null before calling
            // start.
            return null;
        }

        return new PeakAsyncAdRequest(instance.adManager, zoneId);
    }

    public static View showBanner(String zoneId) {
        if (!isInitialized()) {
            instance.listenerDispatcher.onBannerShowFailed(zoneId, new PeakSdkException("Peak sdk is not initialized"));
            return null;
        }
        return instance.adManager.showBanner(zoneId);
    }

    public static PeakNativeAdModel showNativeAd(String zoneId) {
        if (!isInitialized()) {
            instance.listenerDispatcher.onNativeAdShowFailed(zoneId, new PeakSdkException("Peak sdk is not initialized"));
            return null;
        }
        return instance.adManager.showNativeAd(zoneId);
    }

    public static void trackNativeAdShown(String zoneId) {
        if (!isInitialized()) {
            // Silently ignored before initialization, unlike the show methods, which report a
            // failure.
            return;
        }

        instance.adManager.trackNativeAdShown(zoneId);
    }

    public static void handleNativeAdClicked(String zoneId) {
        if (!isInitialized()) {
            return;
        }
        instance.adManager.handleNativeAdClicked(zoneId);
    }

    public static void handleNativeAdPrivacyIconClicked(String zoneId) {
        if (!isInitialized()) {
            return;
        }
        instance.adManager.handleNativeAdPrivacyIconClicked(zoneId);
    }

    public static String getVersion() {
        return "0.16.0";
    }

    public static void setTargetingAge(int age) {
        // Targeting goes to a separate settings singleton and is not gated on initialization.
        TargetingSettings.getInstance().setAge(age);
    }

    public static void setTargetingGender(PeakGender gender) {
        TargetingSettings.getInstance().setGender(gender);
    }

    public static String getApplicationId() {
        return instance == null ? null : instance.applicationId;
    }

    private static boolean isInitialized() {
        // Only INITIALIZED counts; during INITIALIZING adManager may still be unset.
        return instance.state == State.STATE_INITIALIZED;
    }

    private static void startInitialization(String applicationId, ActivityHolder activityHolder, PeakSdkListener listener) {
        // Config loading runs on a new thread so that initialize returns at once; results come
        // back through runOnUiThread.
        new Thread(new InitTask(applicationId, activityHolder, listener)).start();
    }

    private static void runOnUiThread(Runnable r) {
        // Posts run on the main looper in the order they were posted, which the init sequence
        // depends on.
        instance.mainHandler.post(r);
    }

    private static void createCore(final Context context, final String applicationId, final com.lorlanor.model.SdkConfig config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a null config no core is built, so CoreAdListener keeps dropping ad events.
                if (config != null) {
                    final int timeout = config.getTimeout();
                    instance.core = new com.lorlanor.SdkCore(context, applicationId, timeout);
                    // adManager is already set here because createAdManager's runnable was posted
                    // earlier to the same queue.
                    instance.core.setAdNetworksManager(instance.adManager);
                }
            }
        });
    }

    private static void createAdManager(final com.lorlanor.model.SdkConfig config, final ActivityHolder activityHolder, final PeakSdkListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.adManager = new AdNetworksManager(config, activityHolder, listener);
                instance.adManager.setAdEventListener(instance.adListener);
                instance.adManager.start();
            }
        });
    }

    private static class InitTask implements Runnable {

        private final String applicationId;
        private final PeakSdkListener listener;
        private final ActivityHolder activityHolder;

        InitTask(String applicationId, ActivityHolder activityHolder, PeakSdkListener listener) {
            this.applicationId = applicationId;
            this.activityHolder = activityHolder;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // Needs an activity already held by activityHolder; if it is null, the resulting
                // NullPointerException is caught below and reported as an init failure.
                Context context = activityHolder.activity.getApplicationContext();
                com.lorlanor.model.ConfigSettings configSettings = com.lorlanor.utils.ConfigSettingsBuilder.build(context);
                com.lorlanor.model.SdkConfig config = com.lorlanor.config.parser.ConfigParser.parse(com.lorlanor.config.loader.ConfigLoader.load(applicationId, configSettings));
                ConfigHolder.setConfig(config);

                // Posting order on the main queue is manager, core, then success, so INITIALIZED
                // is never set before adManager exists.
                createAdManager(config, activityHolder, listener);
                createCore(context, applicationId, config);
                runOnUiThread(new InitSuccessRunnable(listener));

            } catch (Exception e) {
                // Any exception from building the settings, loading, parsing or storing the config
                // ends here and becomes a failure callback on the main thread.
                Log.e(TAG, e.toString());
                runOnUiThread(new InitFailedRunnable(listener));
            }
        }
    }

    private static class InitFailedRunnable implements Runnable {

        private final PeakSdkListener listener;

        InitFailedRunnable(PeakSdkListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Reset the state so that a later initialize() call can retry
            instance.state = State.STATE_NONE;
            if (listener != null) {
                listener.onInitializationFailed(new PeakSdkException("Initialization failed"));
            }
        }
    }

    private static class InitSuccessRunnable implements Runnable {

        private final PeakSdkListener listener;

        InitSuccessRunnable(PeakSdkListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            instance.state = State.STATE_INITIALIZED;
            if (listener != null) {
                listener.onInitializationSuccess();
            }
        }
    }

    private static class CoreAdListener implements AdNetworksManager.AdEventListener {
        @Override
        public void onAdEvent() {
            // Events that arrive before createCore has run, or when no core was built, are
            // dropped.
            if (instance.core != null) {
                instance.core.onAdEvent();
            }
        }
    }

    private static class State {
        /**
         * Plain int codes that are only compared for equality.
         */
        static int STATE_NONE = -1;
        static int STATE_INITIALIZING = 1;
        static int STATE_INITIALIZED = 2;
    }

}
