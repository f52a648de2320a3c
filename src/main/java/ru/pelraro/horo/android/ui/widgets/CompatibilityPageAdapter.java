/*
 * Supplies the three pages of the compatibility screen: the sign picker at position 0, the friends
 * list at 1 and the date picker at 2. getItem and getPageTitle use the same mapping of positions,
 * so reordering pages means changing both together with getCount.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.ui.FriendsListByZodiac;

public class CompatibilityPageAdapter extends FragmentPagerAdapter {
    int mPrimary = -1;

    public CompatibilityPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getItem(int position) {
        Bundle bundle;
        // Every position other than 0 and 2 falls to the friends list, including any index out of
        // range.
        if (position == 0) {
            return new SignsFragment();
        } else if (position == 2) {
            return new DateFragment();
        } else {
            FriendsListByZodiac friendsFragment = new FriendsListByZodiac();
            bundle = new Bundle();
            // The friends fragment gets the "z" key mapped to null.
            bundle.putString("z", (String) null);
            friendsFragment.setArguments(bundle);
            return friendsFragment;
        }
    }

    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return HoroApp.instance().getString(R.string.sign);
        } else if (position == 2) {
            return HoroApp.instance().getString(R.string.date);
        } else {
            return HoroApp.instance().getString(R.string.friends);
        }
    }

    public int getCount() {
        // Fixed count, matching the three branches in getItem.
        return 3;
    }

}
