package schedule;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import cache.CacheKey;

/** When each config was last brought up to date. */
public interface Timetable {
    void reset(CacheKey key);

    /** True when the config was never updated or its last update is at least interval old. */
    boolean isExpired(CacheKey key, long interval, TimeUnit unit);

    void markUpdated(CacheKey key, Date date);
}
