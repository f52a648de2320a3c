/*
 * Horizontal pager of loaded ad banners, inflated from a layout. initAds hides the container and
 * starts an AdRouletteLoader, passing it this view. onLoadComplete takes the loaded list, builds
 * an AdPagerAdapter over it and shows the container when the list is not empty. mLoader doubles as
 * an in-flight flag: it is set when a load starts, cleared on completion, and cancelled when the
 * view is detached.
 */
package ru.pelraro.ads.mediation.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logging.AdLogger;
import ru.pelraro.ads.AdRouletteLoader;
import ru.pelraro.ads.mediation.AdMediationEventListener;
import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.ads.mediation.AdPagerAdapter;
import ru.pelraro.ads.mediation.R;
import ru.pelraro.utils.ViewAttachUtils;

public class AdRoulette extends FrameLayout {

    AdRouletteLoader mLoader;

    private ArrayList<Object> mBanners = new ArrayList<>();
    boolean mBannersLoaded = false;

    /**
     * A weak reference keeps a pending load from holding the activity; onLoadComplete reads it to
     * get the fragment manager.
     */
    WeakReference<FragmentActivity> mActivityRef;

    public boolean isBannersLoaded() {
        return mBannersLoaded;
    }

    // Fields
    private ViewPager mAdPager;
    private AdPagerAdapter mAdAdapter;
    private View mAdContainer;

    // Contructors
    public AdRoulette(Context context) {
        super(context);
        init(null, 0, context);
    }

    public AdRoulette(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    public AdRoulette(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    public ViewPager getViewPager() {
        return mAdPager;
    }

    private void init(AttributeSet attrs, int defStyle, Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_roulette, this, true);
        mAdPager = (ViewPager) findViewById(R.id.ad_pager);
        mAdContainer = findViewById(R.id.ad_container);
        if (!AdMediationManager.IS_DEBUG) {
            findViewById(R.id.debug).setVisibility(GONE);
        }
    }

    public void initAds(FragmentActivity activity) {

        // The flag is cleared even when the method returns early below.
        mBannersLoaded = false;
        // No load starts while the view is attached or a load is pending, so this has to be called
        // before the view is attached to a window.
        if (ViewAttachUtils.isAttached(this) || mLoader != null) {
            return;
        }
        mActivityRef = new WeakReference<>(activity);

        mAdContainer.setVisibility(GONE);

        mAdPager.setCurrentItem(0);

        mLoader = new AdRouletteLoader();
        mLoader.load(AdRoulette.this);
    }

    public final ArrayList<Object> getLoadedBanners() {
        return mBanners;
    }

    public final AdPagerAdapter getAdAdapter() {
        return mAdAdapter;
    }

    /**
     * mLoader is cleared first so that a later initAds can start a new load.
     */
    public void onLoadComplete(List<Object> banners) {
        mLoader = null;
        mBanners.clear();
        mBanners.addAll(banners);

        // An empty result leaves the container hidden, as initAds left it.
        if (mBanners.size() == 0) {
            AdLogger.log("AdRouletteLoader", "Banners empty:");
        } else {
            try {
                AdLogger.log("AdRouletteLoader", "Try to show roulette with banners: " + mBanners.size());
                mAdPager.setClipToPadding(false);
                // Clipping is off and there are 30 px of padding per side, so neighbouring pages
                // show at the edges, 15 px apart.
                mAdPager.setPadding(30, 0, 30, 0);
                mAdPager.setPageMargin(15);
                // If the activity has been collected, get() returns null; the catch below logs it
                // and the container stays hidden.
                mAdAdapter = new AdPagerAdapter(getContext(), mActivityRef.get().getSupportFragmentManager(), mBanners);
                // Setting null first detaches the old adapter before the new one is attached.
                mAdPager.setAdapter(null);
                mAdPager.setAdapter(mAdAdapter);
                mAdContainer.setVisibility(VISIBLE);
                AdLogger.log("AdRouletteLoader", "Set roulette visibility success");
            } catch (Throwable e) {
                e.printStackTrace();
                AdLogger.log("AdRouletteLoader", "Set roulette visibility exception:" + e.toString());
            }
        }
        // Set even when the list was empty or setup failed, so isBannersLoaded means a result
        // arrived, not that banners are shown.
        mBannersLoaded = true;

        AdMediationEventListener.logEvent(14, null, null);

    }

    public boolean hasBanners() {
        return mBanners != null && !mBanners.isEmpty();
    }

    public View getAdContainer() {
        return mAdContainer;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops a pending load, and clearing mLoader lets initAds run again.
        if (mLoader != null) {
            mLoader.cancel();
            mLoader = null;
        }

    }
}
