/*
 * Polls an ad networks manager for one zone until an ad is available or the request is cancelled,
 * then tells a listener on the main thread. start stores the listener, sets the running flag,
 * tracks a request event and schedules the check on a single background thread. cancel and the
 * check talk only through the isRunning flag. Once the flag is cleared, by cancel or by finding an
 * ad, the next tick shuts the executor down.
 */
package com.lorlanor;

import android.os.Handler;
import android.os.Looper;

import com.lorlanor.events.model.AdAvailableEvent;
import com.lorlanor.events.model.AdRequestedEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PeakAsyncAdRequest {

    private final ScheduledExecutorService adAvailabilityExecutor = Executors.newSingleThreadScheduledExecutor();
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    private final String peakAdZoneId;
    private final AdNetworksManager adNetworksManager;

    private PeakAsyncAdRequestListener asyncAdRequestListener;
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private static final int CHECK_AD_AVAILABILITY_DELAY_MILLIS = 500;

    PeakAsyncAdRequest(AdNetworksManager adNetworksManager, String zoneId) {
        this.adNetworksManager = adNetworksManager;
        this.peakAdZoneId = zoneId;
    }

    public void start(PeakAsyncAdRequestListener asyncAdRequestListener){
        this.asyncAdRequestListener = asyncAdRequestListener;
        isRunning.set(true);
        com.lorlanor.events.EventTracker.getInstance().track(new AdRequestedEvent(peakAdZoneId));
        // The first check runs at once, then 500 ms after each earlier check finishes, rather than
        // at a fixed rate.
        adAvailabilityExecutor.scheduleWithFixedDelay(checkAdAvailableRunnable, 0,
                CHECK_AD_AVAILABILITY_DELAY_MILLIS, TimeUnit.MILLISECONDS);
    }

    public void cancel() {
        isRunning.set(false);
    }

    private Runnable checkAdAvailableRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRunning.get()) {
                adAvailabilityExecutor.shutdownNow();
            } else if (adNetworksManager.isAdAvailable(peakAdZoneId)) {
                // Cleared before notifying so that no later tick reports the same ad again, and
                // the tick after this one stops the executor.
                isRunning.set(false);
                com.lorlanor.events.EventTracker.getInstance().track(new AdAvailableEvent(peakAdZoneId));
                if (asyncAdRequestListener != null) {
                    // Posting through the main looper makes onAdReady run on the UI thread, not on
                    // the polling thread.
                    uiThreadHandler.post(notifyAdAvailableRunnable);
                }
            }
        }
    };

    private Runnable notifyAdAvailableRunnable = new Runnable() {
        @Override
        public void run() {
            asyncAdRequestListener.onAdReady(peakAdZoneId);
        }
    };

    public interface PeakAsyncAdRequestListener {
        void onAdReady(String zoneId);
    }

}
