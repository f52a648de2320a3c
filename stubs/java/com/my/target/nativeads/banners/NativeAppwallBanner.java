// Stand-in for a myTarget appwall item (myTarget cannot be had here); its icon is a plain square
// in the item's colour.
package com.my.target.nativeads.banners;

import android.graphics.Bitmap;

import com.my.target.common.models.ImageData;

public class NativeAppwallBanner {
    private final String id, title, url;
    private final ImageData icon;

    public NativeAppwallBanner(String id, String title, String url, int color) {
        this.id = id;
        this.title = title;
        this.url = url;
        Bitmap square = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        square.eraseColor(color);
        this.icon = new ImageData(square);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public ImageData getIcon() {
        return icon;
    }
}
