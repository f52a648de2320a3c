/*
 * A stat fixed to the playhead-reached type that stores a current and a previous value, both
 * starting at -1. It extends Stat directly rather than ValueStat, so it has no sort order, and
 * StatsContainer orders it by value alone.
 */
package com.my.target;

public class PlayheadStat extends Stat {
    public static final float DEFAULT_VALUE = -1f;
    private float value = DEFAULT_VALUE;
    private float previousValue = DEFAULT_VALUE;

    private PlayheadStat(final String url) {
        super(EventType.PLAYHEAD_REACHED_VALUE, url);
    }

    public static PlayheadStat create(final String url) {
        return new PlayheadStat(url);
    }

    public float getValue() {
        return value;
    }

    public float getPreviousValue() {
        return previousValue;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setPreviousValue(float previousValue) {
        this.previousValue = previousValue;
    }

    @Override
    public String toString() {
        return "ProgressStat{" +
                "value=" + value +
                ", pvalue=" + previousValue +
                '}';
    }
}
