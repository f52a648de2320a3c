/*
 * An AsyncTask that keeps the friends-list activity given at construction; its background step
 * does no work and returns null.
 */
package ru.pelraro.horo.android.oauth;

import android.os.AsyncTask;

import ru.pelraro.horo.android.ui.FriendsListActivity;

public class FriendsListUpdater extends AsyncTask<Void, Void, Void> {

    FriendsListActivity mActivity;

    public FriendsListUpdater(FriendsListActivity activity) {
        mActivity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
