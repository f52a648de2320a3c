/*
 * Gathers stats into four separate collections by kind: plain stats, playhead stats, OVV stats and
 * MRC stats. Each getter returns a fresh copy of its collection, but the stat objects inside are
 * shared. The two fill methods give callers a stack ordered so that stats pop from the lowest
 * value upward.
 */
package com.my.target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class StatsContainer {
    /**
     * The sets are keyed by instance, so adding the same object twice keeps one copy, while two
     * equal-looking stats from addStatFromUrl are both kept; iteration order is unspecified.
     */
    private final Set<Stat> stats = new HashSet<>();
    private final Set<PlayheadStat> playheadStats = new HashSet<>();
    private final Set<OvvStat> ovvStats = new HashSet<>();
    /**
     * Unlike the other collections this is a list, so it keeps duplicates and insertion order.
     */
    private final ArrayList<MrcStat> mrcStats = new ArrayList<>();


    private StatsContainer() {

    }

    public static StatsContainer create() {
        return new StatsContainer();
    }

    public void addPlayheadStat(final PlayheadStat playheadStat) {
        playheadStats.add(playheadStat);
    }

    public Set<OvvStat> getOvvStats() {
        return new HashSet<>(ovvStats);
    }

    public ArrayList<MrcStat> getMrcStats() {
        return new ArrayList<>(mrcStats);
    }

    public Set<PlayheadStat> getPlayheadStats() {
        return new HashSet<>(playheadStats);
    }

    public Set<Stat> getStats() {
        return new HashSet<>(stats);
    }

    public void addStat(final Stat stat) {
        stats.add(stat);
    }

    public void addStatFromUrl(String type, String url) {
        stats.add(Stat.create(type, url));
    }

    public ArrayList<Stat> getStatsByType(String type) {
        final ArrayList<Stat> stats = new ArrayList<>();
        for (Stat stat : this.stats) {
            if (type.equals(stat.getType())) {
                stats.add(stat);
            }
        }
        return stats;
    }

    public void addOvvStat(OvvStat ovvStat) {
        ovvStats.add(ovvStat);
    }

    // sorted by value, highest first, so the lowest value is on top of the stack
    public void fillSortedOvvStats(Stack<OvvStat> sortedStats) {
        // Appends to whatever the stack already holds, and the sort then reorders those entries
        // too. Values 10, 50 and 25 end as 50, 25, 10, so pop yields 10 first.
        sortedStats.addAll(ovvStats);
        Collections.sort(sortedStats, new Comparator<OvvStat>() {
            @Override
            public int compare(OvvStat o1, OvvStat o2) {
                return compareByValue(o2, o1);
            }

            private int compareByValue(OvvStat o1, OvvStat o2) {
                return Float.compare(o1.getValue(), o2.getValue());
            }
        });
    }

    public void addMrcStat(MrcStat mrcStat) {
        mrcStats.add(mrcStat);
    }

    // sorted by value, highest first, so the lowest value is on top of the stack
    public void fillSortedPlayheadStats(Stack<PlayheadStat> sortedStats) {
        // Orders the same way as the OVV variant; because the sort is stable, ties keep the
        // unspecified order in which the set yielded them.
        sortedStats.addAll(playheadStats);
        Collections.sort(sortedStats, new Comparator<PlayheadStat>() {
            @Override
            public int compare(PlayheadStat stat1, PlayheadStat stat2) {
                return compareByValue(stat2, stat1);
            }

            private int compareByValue(PlayheadStat stat1, PlayheadStat stat2) {
                return Float.compare(stat1.getValue(), stat2.getValue());
            }
        });
    }
}
