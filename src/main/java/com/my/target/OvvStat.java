/*
 * A value stat whose type is always the OVV event type, carrying a viewable flag that starts false
 * until setViewable changes it.
 */
package com.my.target;

public class OvvStat extends ValueStat {
    private boolean viewable;

    private OvvStat(final String type, final String url) {
        super(type, url);
    }

    public static OvvStat create(final String url) {
        return new OvvStat(EventType.OVV_STAT, url);
    }

    public boolean isViewable() {
        return viewable;
    }

    public void setViewable(boolean viewable) {
        this.viewable = viewable;
    }
}
