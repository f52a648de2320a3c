/*
 * Collects the banners and timed items of one named instream block, for video or audio media
 * chosen at creation. Items are sorted on arrival into completed, pending and other lists. Pending
 * items are handed out first in, first out by pollPendingItem, and completed items are pulled by
 * their point with removeByPoint. Other items only have their positions kept in step when banners
 * are inserted. merge folds a second section of the same media type into this one, while close,
 * timeout and repeat settings are plain stored values.
 */
package com.my.target;

import com.my.target.common.models.AudioData;
import com.my.target.common.models.VideoData;

import java.util.ArrayList;
import java.util.List;

public class InstreamSection<T extends MediaData> extends AdSection {
    public static final float DEFAULT_ALLOW_CLOSE_DELAY = 0f;
    public static final int DEFAULT_REPEAT_COUNT = -1;
    public static final int DEFAULT_LOAD_TIMEOUT = 10;
    private final ArrayList<InstreamBanner<T>> banners = new ArrayList<>();
    private final ArrayList<InstreamItem> pendingItems = new ArrayList<>();
    private final ArrayList<InstreamItem> completedItems = new ArrayList<>();
    private final ArrayList<InstreamItem> otherItems = new ArrayList<>();
    private final String name;
    private boolean allowClose = true;
    private float allowCloseDelay = DEFAULT_ALLOW_CLOSE_DELAY;
    private int loadTimeout = DEFAULT_LOAD_TIMEOUT;
    private int repeatCount = DEFAULT_REPEAT_COUNT;


    private InstreamSection(final String name) {
        this.name = name;
    }

    public static InstreamSection<VideoData> createVideo(String name) {
        return create(name);
    }

    public static InstreamSection<AudioData> createAudio(String name) {
        return create(name);
    }

    /**
     * Shared by both public factories; the media type is inferred from the caller's declared
     * return type.
     */
    private static <T extends MediaData> InstreamSection<T> create(String name) {
        return new InstreamSection<T>(name);
    }

    public int getLoadTimeout() {
        return loadTimeout;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public List<InstreamBanner<T>> getBanners() {
        return new ArrayList<>(banners);
    }

    public ArrayList<InstreamItem> getCompletedItems() {
        return new ArrayList<>(completedItems);
    }

    /**
     * Removes from the front, so items come out in the order addItem received them; returns null
     * when none are left.
     */
    public InstreamItem pollPendingItem() {
        if(pendingItems.size() > 0) {
            return pendingItems.remove(0);
        }
        return null;
    }

    public void clearOtherItems() {
        otherItems.clear();
    }

    /**
     * Items in the other list are not counted.
     */
    public boolean hasItems() {
        return !completedItems.isEmpty() || !pendingItems.isEmpty();
    }

    public void addBanner(InstreamBanner<T> banner) {
        banners.add(banner);
    }

    /**
     * The completed check runs first, so an item that reports both completed and pending lands in
     * completedItems.
     */
    public void addItem(InstreamItem item) {
        if(item.isCompleted()) {
            completedItems.add(item);
        } else if(item.isPending()){
            pendingItems.add(item);
        } else {
            otherItems.add(item);
        }
    }

    public void setLoadTimeout(int loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public float getAllowCloseDelay() {
        return allowCloseDelay;
    }

    @Override
    public int getBannersCount() {
        return banners.size();
    }

    public String getName() {
        return name;
    }

    public boolean isAllowClose() {
        return allowClose;
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public void setAllowCloseDelay(float allowCloseDelay) {
        this.allowCloseDelay = allowCloseDelay;
    }

    /**
     * Positions outside 0 to the banner count are ignored and nothing changes. With three banners
     * and position 1, the banner goes to index 1. An other item at position 1 becomes 2, and one
     * at 0 stays. Pending and completed items are not shifted.
     */
    public void addBannerAt(InstreamBanner<T> banner, int position) {
        final int bannersCount = banners.size();
        if(position >= 0 && position <= bannersCount) {
            banners.add(position, banner);
            // items at or after the inserted banner move one position further
            for(InstreamItem item : otherItems) {
                final int itemPosition = item.getPosition();
                if(itemPosition >= position) {
                    item.setPosition(itemPosition + 1);
                }
            }
        }
    }

    /**
     * Matches by exact float equality, so an item with point 15.0 is removed for 15.0 but not for
     * 15.01; matches come back in list order.
     */
    public ArrayList<InstreamItem> removeByPoint(final float point) {
        final ArrayList<InstreamItem> foundItems = new ArrayList<>();
        for(InstreamItem item : completedItems) {
            if(item.getPoint() == point) {
                foundItems.add(item);
            }
        }
        if(foundItems.size() > 0) {
            completedItems.removeAll(foundItems);
        }
        return foundItems;
    }

    /**
     * Appends the given section's banners, pending items, completed items and stats after this
     * section's own; its other items and settings are not taken.
     */
    public void merge(final InstreamSection<T> instreamSection) {
        this.banners.addAll(instreamSection.banners);
        this.pendingItems.addAll(instreamSection.pendingItems);
        this.completedItems.addAll(instreamSection.completedItems);
        this.addStats(instreamSection.getStats());
    }

    public interface Position {
        String PREROLL = "preroll";
        String POSTROLL = "postroll";
        String PAUSEROLL = "pauseroll";
        String MIDROLL = "midroll";
    }
}
