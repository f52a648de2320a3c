/*
 * Shows a list screen under an action bar with an up button, the all_apps title and the ab
 * background drawable. onCreate builds the list adapter and then starts a background task that
 * gets the application's data source and asks the adapter to refresh on the UI thread.
 */
package ru.pelraro.horo.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;

public class AdmanAllAppsActivity extends ActivityWithSkyBackgroundAndActionBar {

    ListView mListView;
    BaseAdapter mBannersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListView = findViewById(R.id.list_view);
        // A divider height of zero draws the rows with no separator between them.
        mListView.setDividerHeight(0);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.all_apps);
        this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab));


        // The adapter must be assigned before loadBannerIcons runs, because onProgressUpdate calls
        // notifyDataSetChanged on mBannersAdapter.
        mBannersAdapter = createAdapter();
        mListView.setAdapter(mBannersAdapter);

        loadBannerIcons();
    }

    @Override
    public int getContentLayoutId() {
        // This layout must contain a view with id list_view, because onCreate calls
        // setDividerHeight on it without a null check.
        return R.layout.change_zodiac_activity;
    }

    public BaseAdapter createAdapter() {
        return new BaseAdapter() {

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    // A recycled row view is returned as it is, and a new one is inflated only
                    // when none is passed in. Because the parent given to inflate is null, the
                    // item root's layout params are not resolved against a parent.
                    view = getLayoutInflater().inflate(R.layout.change_sign_item_layout, null);
                }

                return view;
            }
        };
    }

    void loadBannerIcons() {
        new AsyncTask<Void, Void, Void>() {
            // Holds the time of the last refresh for this task instance, in milliseconds.
            long lastTime = 0;
            @Override
            protected Void doInBackground(Void... v) {
                ((HoroApp) getApplicationContext()).getHoroDataSource();
                lastTime = 0;
                publishProgress();
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                // Allows at most one adapter refresh per 500 ms. doInBackground resets lastTime to
                // 0 before publishing, so now minus 0 is far above 500 and the first update always
                // refreshes.
                if (System.currentTimeMillis()-lastTime > 500) {
                    mBannersAdapter.notifyDataSetChanged();
                }
                lastTime = System.currentTimeMillis();
            }
        }.execute();

    }

}
