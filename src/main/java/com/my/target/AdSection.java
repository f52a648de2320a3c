/*
 * Holds what every ad section shares: a list of tracking stats, a click area and an advertising
 * label. Subclasses report how many banners they hold. Stats are appended with addStats and read
 * back as copies or filtered by type.
 */
package com.my.target;

import java.util.ArrayList;

public abstract class AdSection {
    private final ArrayList<Stat> stats = new ArrayList<>();
    protected ClickArea clickArea = ClickArea.DEFAULT;
    private String advertisingLabel = "";


    public ArrayList<Stat> getStats() {
        return new ArrayList<>(stats);
    }

    public void addStats(ArrayList<Stat> stats) {
        this.stats.addAll(stats);
    }

    public String getAdvertisingLabel() {
        return advertisingLabel;
    }

    public ClickArea getClickArea() {
        return clickArea;
    }

    /**
     * Filters by exact string match on the stat type and keeps insertion order; a null type throws
     * NullPointerException.
     */
    public ArrayList<Stat> getStatsByType(String type) {
        final ArrayList<Stat> stats = new ArrayList<>();
        for(Stat stat : this.stats) {
            if(type.equals(stat.getType())) {
                stats.add(stat);
            }
        }
        return stats;
    }

    public void setAdvertisingLabel(String advertisingLabel) {
        this.advertisingLabel = advertisingLabel;
    }

    public void setClickArea(ClickArea clickArea) {
        this.clickArea = clickArea;
    }

    public abstract int getBannersCount();
}
