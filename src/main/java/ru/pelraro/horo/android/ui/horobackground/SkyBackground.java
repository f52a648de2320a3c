/*
 * Layout that paints a solid background colour and hosts one CloudsStars child, passing start,
 * stop and simplified-animation settings down to it. The constructors run init while the
 * simplified flag is still false, so the child is always created and added there.
 */
package ru.pelraro.horo.android.ui.horobackground;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SkyBackground extends RelativeLayout {

    CloudsStars mCloudStars;

    /**
     * Static and read by CloudsStars, which fills every frame with this colour and checks
     * DRAW_STARS before drawing stars.
     */
    public static int COLOR_BACK = Color.BLACK;
    public static boolean DRAW_STARS = true;
    
    public SkyBackground(Context context) {
        super(context);
        init();
    }

    public SkyBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkyBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isSimplifiedAnimation() {
        return isSimplifiedAnimation;
    }

    private boolean isSimplifiedAnimation;

    public final CloudsStars getCloudStars() {
        return mCloudStars;
    }

    /**
     * The null check means repeated calls add the child at most once.
     */
    void init() {
        if (isSimplifiedAnimation()) {
            setBackgroundColor(COLOR_BACK);
            return;
        } else {
            setBackgroundColor(COLOR_BACK);
            if (mCloudStars == null) {
                mCloudStars = new CloudsStars(getContext());
                addView(mCloudStars);
            }
        }
    }

    boolean mStarted = false;

    public final boolean isStarted() {
        return mStarted;
    }

    /**
     * In simplified mode the child is not started, so it keeps drawing only the background colour.
     */
    public void onStart() {
        mStarted = true;
        init();
        if (isSimplifiedAnimation()) {
            return;
        }
        if (mCloudStars != null) {
            mCloudStars.onStart();
        }

    }

    public void onStop() {
        mStarted = false;
        if (mCloudStars != null) {
            mCloudStars.onStop();
        }
    }

    public void setIsSimplifiedAnimation(boolean isSimplifiedAnimation) {
        this.isSimplifiedAnimation = isSimplifiedAnimation;
        if (mCloudStars != null) {
            mCloudStars.setIsSimplifiedAnimation(isSimplifiedAnimation);
        }
    }

}
