/*
 * Base for stats that track a current and a previous float value, both starting at -1, plus an
 * integer sort order that starts at 0. StatsContainer sorts by value, not by this order. The
 * package-private constructor limits subclasses to this package.
 */
package com.my.target;

public abstract class ValueStat extends Stat {
    static final float DEFAULT_VALUE = -1f;
    private float value = DEFAULT_VALUE;
    private float previousValue = DEFAULT_VALUE;
    private int sortOrder;

    ValueStat(final String type, final String url) {
        super(type, url);
    }

    public float getValue() {
        return value;
    }

    public float getPreviousValue() {
        return previousValue;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setPreviousValue(float previousValue) {
        this.previousValue = previousValue;
    }

    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
