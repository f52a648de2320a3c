/*
 * An MRC-typed value stat that adds a duration starting at -1 and a limit that defaults to
 * NO_LIMIT, the largest float, so no finite value exceeds it.
 */
package com.my.target;

public class MrcStat extends ValueStat {
    public static final float NO_LIMIT = Float.MAX_VALUE;
    private float duration = -1;
    private float limit = NO_LIMIT;

    private MrcStat(final String type, final String url) {
        super(type, url);
    }

    public static MrcStat create(final String url) {
        return new MrcStat(EventType.MRC_STAT, url);
    }

    public float getLimit() {
        return limit;
    }

    public void setLimit(float limit) {
        this.limit = limit;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
