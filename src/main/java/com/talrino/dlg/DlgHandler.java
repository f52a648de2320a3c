package com.talrino.dlg;

import android.app.Activity;

/**
 * Fills a {@link DlgActivity} once it is created.
 */
public interface DlgHandler {
    void onActivityCreated(Activity activity);
}
