// Stand-in for the myTarget SDK's native ad (myTarget cannot be had here): load() asks the
// replacement server for the slot's next ad (GET mytarget/native/{slot}, with the targeting); a registered view reports
// its show once it is attached, and a tap on it reports the click and opens the ad's link.
package com.my.target.nativeads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetHost;
import com.my.target.nativeads.banners.NativePromoBanner;

import org.json.JSONObject;

import java.util.List;

public class NativeAd {

    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoComplete(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoPlay(NativeAd ad);

        void onClick(NativeAd ad);
    }

    private final int slotId;
    private final Context context;
    private NativeAdListener listener;
    private NativePromoBanner banner;
    private CustomParams customParams = new CustomParams();

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context.getApplicationContext();
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void setCustomParams(CustomParams customParams) {
        this.customParams = customParams;
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    /**
     * This stub fetches one ad from the server set in the string resource mytarget_host, and a
     * failed request or a reply without a title goes to onNoAd.
     */
    public void load() {
        MyTargetHost.get(context, "mytarget/native/" + slotId + customParams.toQuery(), (body, error) -> {
            NativeAdListener l = listener;
            if (l == null) return;
            try {
                if (error != null) throw new IllegalStateException(error);
                JSONObject o = new JSONObject(body);
                banner = new NativePromoBanner(o.getString("title"), o.optString("description"),
                        o.optString("cta"), o.optString("domain"), o.optString("label"),
                        o.optString("url"), (float) o.optDouble("rating", 0));
            } catch (Exception e) {
                l.onNoAd(String.valueOf(e.getMessage()), this);
                return;
            }
            l.onLoad(this);
        });
    }

    public void registerView(View view, List<View> clickable) {
        for (View v : clickable) {
            if (v != null) v.setOnClickListener(x -> click());
        }
        // The show is reported once the posted task runs, with no check of how much of the view is
        // on screen, unlike the myTarget SDK, which tracks viewability before it counts a show.
        view.post(() -> {
            if (listener != null) listener.onShow(this);
        });
    }

    private void click() {
        if (listener != null) listener.onClick(this);
        if (banner == null || banner.getUrl().isEmpty()) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getUrl()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
            // no browser on this device
        }
    }
}
