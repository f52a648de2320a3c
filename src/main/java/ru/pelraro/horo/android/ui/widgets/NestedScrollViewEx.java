/*
 * NestedScrollView that logs each scroll call and can ignore flings with positive velocity while
 * its flag is off.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;

import ru.pelraro.logging.AdLogger;

public class NestedScrollViewEx extends NestedScrollView {

    boolean mCanFling = true;
    
    public NestedScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewEx(Context context) {
        super(context);
    }
    
    
    @Override
    public void setScrollY(int value) {
        AdLogger.log("NestScroll", "setScrollY:"+value);
        super.setScrollY(value);
    }


    @Override
    public void scrollTo(int x, int y) {
        AdLogger.log("NestScroll", "scrollTo:"+x+", "+y);
        super.scrollTo(x, y);
    }


    @Override
    public void scrollBy(int x, int y) {
        AdLogger.log("NestScroll", "scrollBy:"+x+", "+y);
        super.scrollBy(x, y);
    }


    @Override
    public void fling(int velocityY) {
        // Only positive velocities are dropped; negative flings always pass through.
        if (velocityY>0 && !mCanFling) {
            AdLogger.log("NestScroll", "fling disable for this move");
            return;
        }
        AdLogger.log("NestScroll", "fling:"+velocityY);
        super.fling(velocityY);
    }
    
    public void setCanFling(boolean canFling) {
        // The flag persists until it is set again, since nothing here resets it.
        mCanFling = canFling;
    }
}
