// Stand-in for the MyTracker SDK's campaign service (an outside analytics service): it handles no
// action of its own.
package com.my.tracker.campaign;

import android.app.IntentService;
import android.content.Intent;

public class CampaignService extends IntentService {
    public CampaignService() {
        super("CampaignService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
