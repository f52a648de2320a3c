/*
 * Stores, per cache key, the millisecond time of its last update in SharedPreferences and tells
 * whether that time is at least a given interval before now, which comes from the injected
 * supplier. markUpdated writes the entry and reset removes it, so the next isExpired reports
 * expired.
 */
package schedule;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import cache.CacheKey;

/** Keeps the last update time of each config in preferences. */
public class PrefsTimetable implements Timetable {
    private final SharedPreferences prefs;
    private final Supplier<Date> now;

    public PrefsTimetable(SharedPreferences prefs, Supplier<Date> now) {
        this.prefs = prefs;
        this.now = now;
    }

    private static String name(CacheKey key) {
        return key.getPrefix() + "|" + key.getSuffix();
    }

    @Override
    public void reset(CacheKey key) {
        prefs.edit().remove(name(key)).apply();
    }

    @Override
    public boolean isExpired(CacheKey key, long interval, TimeUnit unit) {
        long updated = prefs.getLong(name(key), -1);
        // A missing entry reads as -1 and so counts as expired; with interval 2 and HOURS, an
        // update 7,200,000 ms ago already counts as expired because the test is >=.
        return updated < 0 || now.get().getTime() - updated >= unit.toMillis(interval);
    }

    @Override
    public void markUpdated(CacheKey key, Date date) {
        prefs.edit().putLong(name(key), date.getTime()).apply();
    }
}
