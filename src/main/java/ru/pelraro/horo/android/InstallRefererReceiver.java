/*
 * Passes every received broadcast on to MyTracker's CampaignReceiver, after switching MyTracker's
 * debug mode off, so that library handles the campaign data.
 */
package ru.pelraro.horo.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.my.tracker.MyTracker;
import com.my.tracker.campaign.CampaignReceiver;

public class InstallRefererReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyTracker.setDebugMode(false);

        CampaignReceiver campaignReceiver = new CampaignReceiver();
        campaignReceiver.onReceive(context, intent);
    }
}
