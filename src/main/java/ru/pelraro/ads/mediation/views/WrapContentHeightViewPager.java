package ru.pelraro.ads.mediation.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import ru.pelraro.ads.mediation.R;

/**
 * ViewPager whose height wraps the tallest child instead of filling the parent's height.
 */
public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (0 == getChildCount()) {
                // No children: fall back to the height allowed by the spec.
                setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, null));
                return;
            }

            // Padding is subtracted, so a 720 spec with 30 on each side measures children at 660.
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

            int height = 0;
            int childImageMinHeight = -1; // used to make image heights equal
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                View image = child.findViewById(R.id.ad_img_large);
                if (image != null && (childImageMinHeight == -1 || childImageMinHeight > image.getHeight())) {
                    childImageMinHeight = image.getHeight();
                }
            }

            // Keeps the parent's width mode with the padded width.
            int measuredWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));

            int childImageHeight = MeasureSpec.makeMeasureSpec(childImageMinHeight, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                View image = child.findViewById(R.id.ad_img_large);
                if(image != null) {
                    image.measure(measuredWidth, childImageHeight);
                }
            }

            for (int i = 0; i < getChildCount(); i++) {
                // Every child is measured with the parent's height spec; the largest capped height
                // wins.
                View child = getChildAt(i);

                // Measure the view and its content to determine the measured width and height
                child.measure(measuredWidth, heightMeasureSpec);

                // Get its height
                int measuredHeight = measureHeight(heightMeasureSpec, child);
                // With AT_MOST 300 and children of 200 and 260, the pager becomes 260.
                if (measuredHeight > height) {
                    height = measuredHeight;
                }
            }

            // Only the height is replaced; the width comes from super.onMeasure.
            setMeasuredDimension(getMeasuredWidth(), height);
        }catch(Throwable t) {
            // Errors are printed, leaving whatever dimension was last set.
            t.printStackTrace();
        }
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param view        The base view with already measured height
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec, View view) {
        // A null view in AT_MOST or UNSPECIFIED mode yields 0. With AT_MOST 300, a 400 child
        // yields 300.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
