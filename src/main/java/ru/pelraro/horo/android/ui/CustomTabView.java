/*
 * Custom view that draws a row of mCount equal-width segments across its width, all in one paint.
 * The segment at mCurrent is drawn 6dp tall from the top, and every other segment is a 1dp line
 * between 5dp and 6dp, so all segments share a bottom edge. Each setter stores its value and calls
 * invalidate, so the next onDraw uses it.
 */
package ru.pelraro.horo.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CustomTabView extends View {

    /**
     * Must be positive when the view draws, because onDraw divides the width by it with integer
     * division.
     */
    private int mCount = 6;
    /**
     * Index of the tall segment. A value outside 0 to mCount-1 draws every segment as a thin line.
     */
    private int mCurrent = 0;

    private Paint mPaint = new Paint();

    public CustomTabView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0x14FFFFFF);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0x14FFFFFF);
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0x14FFFFFF);
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public int getCurrent() {
        return mCurrent;
    }

    public void setCurrent(int current) {
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        
        final int w = getWidth();
        float top;
        float bottom;
        for (int i = 0; i < mCount; i++) {
            if (i == mCurrent) {
                top = 0;
                bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                // Segment edges use integer division. For example, a width of 100 with 6 segments
                // gives segments 16 px wide, so the last one ends at 96 and the right 4 px are
                // never drawn.
                canvas.drawRect(w/mCount * i, top, w/mCount * (i+1), bottom, mPaint);
            } else {
                // The thin line runs from 5dp to 6dp, which is the bottom 1dp of the 0 to 6dp band
                // used for the current segment.
                top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                canvas.drawRect(w/mCount * i, top, w/mCount * (i+1), bottom, mPaint);
            }
        }
        
    }

}
