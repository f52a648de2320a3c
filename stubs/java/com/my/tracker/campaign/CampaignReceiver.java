// Stand-in for the MyTracker SDK's install-referrer receiver (an outside analytics service): the
// referrer is written to the log only.
package com.my.tracker.campaign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MyTracker", "referrer " + intent.getStringExtra("referrer"));
    }
}
