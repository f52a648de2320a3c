// Stand-in for the myTarget SDK's appwall (myTarget cannot be had here): load() asks the
// replacement server for the slot's appwall apps (GET mytarget/appwall/{slot}); a banner click is
// reported to the listener and opens the banner's link.
package com.my.target.nativeads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.my.target.common.MyTargetHost;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeAppwallAd {

    public interface AppwallAdListener {
        void onLoad(NativeAppwallAd ad);

        void onNoAd(String reason, NativeAppwallAd ad);

        void onClick(NativeAppwallBanner banner, NativeAppwallAd ad);

        void onDismiss(NativeAppwallAd ad);

        void onDisplay(NativeAppwallAd ad);
    }

    private final int slotId;
    private final Context context;
    private final ArrayList<NativeAppwallBanner> banners = new ArrayList<>();
    private final HashMap<String, NativeAppwallBanner> bannersMap = new HashMap<>();
    private long cachePeriod;
    private AppwallAdListener listener;

    public NativeAppwallAd(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context.getApplicationContext();
    }

    /**
     * This stub only stores the period, and every load asks the server again, unlike the myTarget
     * SDK, which reuses appwall data still within its cache period.
     */
    public void setCachePeriod(long cachePeriod) {
        this.cachePeriod = cachePeriod;
    }

    public void setListener(AppwallAdListener listener) {
        this.listener = listener;
    }

    public ArrayList<NativeAppwallBanner> getBanners() {
        return banners;
    }

    public void load() {
        MyTargetHost.get(context, "mytarget/appwall/" + slotId, (body, error) -> {
            AppwallAdListener l = listener;
            try {
                if (error != null) throw new IllegalStateException(error);
                JSONArray items = new JSONArray(body);
                List<NativeAppwallBanner> loaded = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.getJSONObject(i);
                    NativeAppwallBanner b = new NativeAppwallBanner(o.getString("id"), o.getString("title"),
                            o.optString("url"), Color.parseColor(o.optString("color", "#888888")));
                    if (!bannersMap.containsKey(b.getId())) {
                        bannersMap.put(b.getId(), b);
                        loaded.add(b);
                    }
                }
                banners.addAll(loaded);
            } catch (Exception e) {
                if (l != null) l.onNoAd(String.valueOf(e.getMessage()), this);
                return;
            }
            if (l != null) l.onLoad(this);
        });
    }

    public void handleBannerClick(NativeAppwallBanner banner) {
        if (listener != null) listener.onClick(banner, this);
        if (banner.getUrl().isEmpty()) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getUrl()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
            // no browser on this device
        }
    }

    public void handleBannersShow(List<NativeAppwallBanner> shown) {
        // the stand-in keeps no impression statistics
    }
}
