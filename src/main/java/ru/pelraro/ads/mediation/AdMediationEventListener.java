/*
 * Holds one process-wide listener in a static field and forwards numbered events to it. logEvent
 * does nothing while no listener is set.
 */
package ru.pelraro.ads.mediation;

public abstract class AdMediationEventListener {
    public static final int EVENT_MEDIATION_LOAD = 1;

    public static final int EVENT_MEDIATION_LOAD_ERROR = 2;

    /**
     * Click codes reuse the values 1 and 2 of the load events, so the number alone does not tell
     * them apart.
     */
    public static final int SERVICE_BANNER_CLICK_YES = 1;
    public static final int SERVICE_BANNER_CLICK_NO = 2;
    public static final int SERVICE_BANNER_CLICK_CLOSE = 3;
    public static final int EVENT_MY_TARGET_AD_LOADED = 5;
    public static final int EVENT_MY_TARGET_AD_ERROR = 6;
    public static final int EVENT_AD_SHOWN = 7;
    public static final int EVENT_AD_CLICKED = 8;
    public static final int EVENT_MEDIATION_REQUEST = 9;
    public static final int EVENT_ALLOW_ADS_CHANGED = 10;
    public static final int EVENT_SERVICE_BANNER_CLICKED = 11;
    public static final int EVENT_ALL_ADS_LOADED = 14;
    private static AdMediationEventListener INSTANCE;

    public static AdMediationEventListener get() {
        return INSTANCE;
    }

    /**
     * The listener is read once into a local, so a set(null) between the check and the call cannot
     * cause a null dereference.
     */
    public static void logEvent(int event, String bannerId, Object eventData) {
        AdMediationEventListener listener = get();
        if (listener != null) {
            listener.onAdMediationEvent(event, bannerId, eventData);
        }

    }

    /**
     * Replaces any previous listener; passing null turns event logging off.
     */
    public static void set(AdMediationEventListener listener) {
        INSTANCE = listener;
    }

    protected abstract void onAdMediationEvent(int event, String bannerId, Object eventData);
}
