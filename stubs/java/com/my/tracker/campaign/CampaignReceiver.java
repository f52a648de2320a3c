// Stand-in for MyTracker's install-referrer receiver (see com.my.tracker.MyTracker): takes the
// referrer of the INSTALL_REFERRER broadcast and reports it as MyTracker's install event.
package com.my.tracker.campaign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import com.my.tracker.MyTracker;

public class CampaignReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer != null) {
            MyTracker.trackEvent("install", Collections.singletonMap("referrer", referrer));
        }
    }
}
