/*
 * A tracking stat that pairs an event type string with a URL, both fixed at construction.
 * Subclasses pass a set type to the protected constructor, while create accepts any type. Neither
 * this class nor the shown subclasses override equals or hashCode, so sets holding stats compare
 * them by instance.
 */
package com.my.target;

public class Stat {
    private final String type;
    private final String url;

    protected Stat(final String type, final String url) {
        this.type = type;
        this.url = url;
    }

    public static Stat create(String type, String url) {
        return new Stat(type, url);
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Type strings that getStatsByType in AdSection and StatsContainer compare with equals, and
     * that the subclass factories pass in.
     */
    public interface EventType {
        String ERROR = "error";
        String PLAYHEAD_VIEWABILITY_VALUE = "playheadViewabilityValue";
        String OVV_STAT = "ovvStat";
        String MRC_STAT = "mrcStat";
        String CREATIVE_VIEW = "creativeView";
        String SKIP = "skip";
        String SERVICE_REQUESTED = "serviceRequested";
        String SERVICE_ANSWER_EMPTY = "serviceAnswerEmpty";
        String PLAYBACK_STARTED = "playbackStarted";
        String PLAYBACK_PAUSED = "playbackPaused";
        String PLAYBACK_RESUMED = "playbackResumed";
        String PLAYBACK_STOPPED = "playbackStopped";
        String CLOSED_BY_USER = "closedByUser";
        String FULLSCREEN_ON = "fullscreenOn";
        String FULLSCREEN_OFF = "fullscreenOff";
        String IMPRESSION = "impression";
        String VOLUME_ON = "volumeOn";
        String VOLUME_OFF = "volumeOff";
        String CLICK = "click";
        String DEEPLINK_CLICK = "deeplinkClick";
        String PLAYHEAD_REACHED_VALUE = "playheadReachedValue";
    }
}
