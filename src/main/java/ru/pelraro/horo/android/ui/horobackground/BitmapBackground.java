/*
 * Paints a solid background color and then layers a set of shared bitmaps over it, each scaled
 * into the same rectangle and drawn at its own alpha. init() decodes resources into the static
 * BITMAPS array, and it must run before any instance is built, because the constructor reads that
 * array. Each layer owns an AlphaAnim that callers reach through getAlpha(index) and step with
 * set/doNext. draw() applies each layer's current alpha on every pass.
 */
package ru.pelraro.horo.android.ui.horobackground;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class BitmapBackground extends Drawable {
    
    public static final float TRANSP_START = 0.5f; 
    public static final float TRANSP_MORE1 = 0.7f;
    public static final float TRANSP_MORE2 = 0.65f; 
    
    /*
     * Shared bitmaps, filled by init()
     */
    static Bitmap[] BITMAPS;
    
    RectF mRect = new RectF();
    int mBackColor;
    ArrayList<BitmapInfo> mBitmaps;
    Paint mPaint;
 
    public BitmapBackground(int bkColor) {
        mBackColor = bkColor;
        // BITMAPS is read without a null check, so constructing before init() throws
        // NullPointerException.
        mBitmaps = new ArrayList<BitmapInfo>(BITMAPS.length);
        for (Bitmap b : BITMAPS) {
            mBitmaps.add(new BitmapInfo(b));
        }
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
    }
    
    public static void init(Context ctx, int... bitmapIds) {
        BITMAPS = new Bitmap[bitmapIds.length];
        int i = 0;
        for (int b : bitmapIds) {
            BITMAPS[i++] = BitmapFactory.decodeResource(ctx.getResources(), b);
        }
    }
    
    public AlphaAnim getAlpha(int bitmapType) {
        AlphaAnim res = null;
        // An out-of-range index yields null instead of throwing.
        if (bitmapType>=0 && bitmapType<mBitmaps.size()) {
            res = mBitmaps.get(bitmapType).anim;
        }
        return res;
    }

    @Override
    public void setAlpha(int alpha) {
        //Stub
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        //Stub
    }

    @Override
    public int getOpacity() {
        //Draw translucent objects
        return PixelFormat.TRANSLUCENT;
    }
    @Override
    public void draw(Canvas canvas) {
        // An empty canvas is skipped entirely, and not even the back color is painted.
        if (canvas.getWidth()==0 || canvas.getHeight()==0) {
            return;
        }

        if (mBitmaps!=null && mBitmaps.size()>=1) {
            canvas.drawColor(mBackColor);
            
            
            // Only the first bitmap sets the scale: the larger ratio is used so the rect covers
            // the whole canvas with aspect kept, and the excess runs past the right or bottom
            // edge. Example: canvas 1080x1920 and bitmap 540x480 give stretchY 4 and stretchX 2,
            // so the rect is 2160x1920.
            Bitmap b = mBitmaps.get(0).bitmap;
            float stretchY = (float)canvas.getHeight()/(float)b.getHeight();
            float stretchX = (float)canvas.getWidth()/(float)b.getWidth();
            if (stretchY>stretchX) {
                mRect.set(0, 0, b.getWidth()*stretchY, canvas.getHeight());
            }
            else {
                mRect.set(0, 0, canvas.getWidth(), b.getHeight()*stretchX);
            }
            // Every layer is stretched into the same rect and later layers paint over earlier
            // ones.
            for (BitmapInfo bInfo : mBitmaps) {
                bInfo.draw(canvas, mRect, mPaint);
            }
        }
    }
    
    static class BitmapInfo {
        Bitmap bitmap;
        AlphaAnim anim;
        
        public BitmapInfo(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.anim = new AlphaAnim();
        }

        void draw(Canvas canvas, RectF rect, Paint paint) {
            // The Paint is shared, so alpha is reset before each layer is drawn.
            paint.setAlpha(anim.getAlpha());
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    };
    
    /**
     * A linear fade from mFrom to mTo, in mDuration/100 steps, with fractions mapped to 0..255.
     */
    public static class AlphaAnim {
        float mFrom = TRANSP_START;
        float mTo = TRANSP_START;
        int mDuration = 4000; 
        int mCurStep = 0;
        /**
         * Starts at 0.5*255 = 127 until set() is called.
         */
        int mAlpha = (int)(mFrom*255);
        
        AlphaAnim() {
        };
        
        void set(float alphaFrom, float alphaTo) {
            mFrom = alphaFrom;
            mTo = alphaTo;
            mCurStep = 0;
            // Step 0 is applied at once, so the alpha equals alphaFrom right after set().
            doNext();
        }
        
        public int getAlpha() {
            return mAlpha;
        }
        
        /**
         * Advances the animation by one step.
         * @return false if all steps are already done
         */
        boolean doNext() {
            boolean res = false;
            if (mCurStep < getSteps()) {
                // With 4000 ms there are 40 steps (0..39). From 0.5 to 0.7 the step is 0.2/39, so
                // step 39 gives 0.7*255 = 178.
                mAlpha = (int)((mFrom + getStepSize()*mCurStep)*255);
                mCurStep++;
                res = true;
            }
            return res;
        }
        
        float getStepSize() {
            // The divisor is steps-1 so the last step lands exactly on mTo.
            return (mTo-mFrom)/(mDuration/100-1);
        }
        
        int getSteps() {
            return mDuration/100;
        }
    }
}
