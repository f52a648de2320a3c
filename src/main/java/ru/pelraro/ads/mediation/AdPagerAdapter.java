/*
 * Pages loaded banners as fragments and gives each adapter its own range of item ids.
 */
package ru.pelraro.ads.mediation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import ru.pelraro.ads.mediation.fragments.AdFragmentBase;

public class AdPagerAdapter extends FragmentPagerAdapter {


	private final Context mCtx;
	List<Object> mLoadedBanners;
	int mStartIdPos;

	/**
	 * Shared across adapters. Each constructor takes the next free id and advances it by its
	 * banner count. For example, 3 banners get ids 1 to 3 and the next adapter starts at 4.
	 */
	static int ID_START_POS = 1;

	public AdPagerAdapter(Context ctx, FragmentManager fm, List<Object> loadedBanners) {
		super(fm);
		mCtx = ctx;
		mLoadedBanners = loadedBanners;
		mStartIdPos = ID_START_POS;
		ID_START_POS += loadedBanners.size();
	}

	@Override
	public Fragment getItem(int position) {
		Object obj = mLoadedBanners.get(position);
		// String entries are passed to the fragment; any other entry passes null.
		return AdFragmentBase.newInstance(position, obj instanceof String ? (String) obj : null);
	}

	@Override
	public int getCount() {
		return mLoadedBanners.size();
	}

	@Override
	public long getItemId(int position) {
		return mStartIdPos + position;
	}

}
