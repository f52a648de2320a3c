/*
 * Tab indicator that registers itself as its own tab-selected listener, so it can restyle every
 * tab and record the chosen page. Afterwards it forwards the event to whatever listener a caller
 * supplied.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

import ru.pelraro.horo.android.HoroApp;

public class MyTabPageIndicator extends TabPageIndicator implements TabPageIndicator.b_2 {

    private TabPageIndicator.b_2 mExternalListener;

    public MyTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTabPageIndicator(Context context) {
        super(context);
        init();
    }
    
    void init() {
        // Calls the base setter directly, because the override below only stores the caller's
        // listener.
        super.setmOnTabSelectedListener(this);
    }
    
    @Override
    public void setmOnTabSelectedListener(TabPageIndicator.b_2 listener) {
        // Keeps the caller's listener instead of replacing this view's registration.
        mExternalListener = listener;
    }

    @Override
    public void onTabSelected(int num) {
        HoroApp.instance().setLastOpenedPredictionPage(num);
        int tabs = getTabsCount();
        for (int i=0; i<tabs; i++) {
            TextView tv = getTabTextView(i);
            boolean selected = i==num;
            HoroApp.setTypeface(selected ? "Roboto-Medium.ttf" : "Roboto-Light.ttf", tv);
            // The selected tab gets opaque white; the others get white at 0x99 alpha (153 of 255).
            tv.setTextColor(selected ? 0xFFFFFFFF : 0x99FFFFFF);
        }
        if (mExternalListener!=null) {
            mExternalListener.onTabSelected(num);
        }
    }
 
}
