/*
 * Scrolling-view behaviour for an app bar that passes pre-fling events unchanged to
 * AppBarLayout.ScrollingViewBehavior, so it acts like the base class.
 */
package ru.pelraro.horo.android.ui;

import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.view.View;

public class HoroScrollBehavior extends AppBarLayout.ScrollingViewBehavior {

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

}
