/*
 * Animated night-sky view that tiles a star pattern and a cloud pattern in vertical columns,
 * scrolls both left at different speeds and, from mid-December to early January, flies a reindeer
 * bitmap diagonally across. onSizeChanged runs init, which loads the shared static bitmaps and
 * builds the rects and column lists. Each onDraw paints a frame and posts mDrawer, which feeds the
 * time since that frame into calc and invalidates, so drawing re-schedules itself while the view
 * is attached. onStart enables drawing, and onStop begins a three-second wind-down after which
 * only the background colour is painted.
 */
package ru.pelraro.horo.android.ui.horobackground;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;

public class CloudsStars extends View {

    /**
     * One column of a tiled pattern: pIndex is its slot from left to right, with 0 the leftmost,
     * and pX is its left edge in view pixels, which calc moves and recycles.
     */
    public class Position {
        public int pIndex;
        public float pX;
    }

    // Скорость движения декоративного облака
    private static final float SPEED_CLOUD = 0.05f;
    // Скорость звезд
    private static final float SPEED_SKY = SPEED_CLOUD / 2;
    // Скорость движения няшного деда морозика
    private float SPEED_SANTA = 0.1f;

    /**
     * Set by init from the current date. Only when true is the reindeer drawn, though calc moves
     * it either way.
     */
    private boolean renderSanta = false;

    private float SANTA_A = 1.7f; // коэфициент угла наклона траэктории одсу-один
    private float SANTA_B = 0; // смещение по оси игрик

    private static final String STARS_PATTERN = "stars_pattern.png";
    private static final String CLOUDS_PATTERN = "bg_clouds_pattern.png";
    /**
     * Static, so every instance shares these bitmaps. init loads each one only while it is still
     * null, and onStart reloads the two patterns.
     */
    private static Bitmap mSantaBitmap;
    private static Bitmap mSkyBitmap;
    private static Bitmap mCloudBitmap;

    /**
     * After init each list holds the slots 0..size-1 exactly once, and calc keeps that by rotating
     * indices.
     */
    private final List<Position> mImagesCloud = new ArrayList<CloudsStars.Position>();
    private final List<Position> mImagesSky = new ArrayList<CloudsStars.Position>();

    private Rect mSantaBitmapRectSrc;
    private RectF mSantaBitmapRectDst;
    private Rect mSkyBitmapRectSrc;
    private RectF mSkyBitmapRectDst;
    private Rect mCloudBitmapRectSrc;
    private RectF mCloudBitmapRectDst;

    private Paint mBackgroundPaint;
    private Paint mPatternCloudsPaint;
    private Paint mPatternBitmapPaint;

    private boolean isSimplifiedAnimation;

    /**
     * Wall-clock time of the last onDraw. It is 0 until the first frame, which makes mDrawer skip
     * calc once so the first delta is not measured from the epoch.
     */
    private long lastDrawTime;
    private boolean isAttachedToWindow;

    public CloudsStars(final Context context) {
        super(context);
    }

    public CloudsStars(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudsStars(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Places the reindeer's left edge at positionX and its top on the line top = B - A*x, so with
     * init's values it climbs from top B at x 0 to top 0 at the right edge. The size matches the
     * bitmap's.
     */
    private void calculateSantaDstRect(float positionX) {
        mSantaBitmapRectDst.left = positionX;
        mSantaBitmapRectDst.top = -positionX * SANTA_A + SANTA_B;
        mSantaBitmapRectDst.right = positionX + mSantaBitmap.getWidth();
        mSantaBitmapRectDst.bottom = mSantaBitmapRectDst.top + mSantaBitmap.getHeight();
    }

    /**
     * The background is filled first, so when animation is simplified or stopped the view shows
     * only a solid colour.
     */
    private void doDraw(Canvas canvas) {
        // Animating objects
        canvas.drawColor(SkyBackground.COLOR_BACK);
        if (isSimplifiedAnimation || !mStarted) {
            return;
        }
        // Если анимация была остановлена больше 3 сек назад, то остановим полностью
        if (mStopTime > 0 && (System.currentTimeMillis() - mStopTime) > 3000) {
            mStopTime = 0;
            mStarted = false;
        }

        // Облака и звезды
        if (null != mSkyBitmap && null != mCloudBitmap) {
            if (SkyBackground.DRAW_STARS) {
                for (Position item : mImagesSky) {
                    // Rows needed to cover the height: for height 1920 and a 500-pixel tile,
                    // 1920/500 + 1 = 4 rows, the last one partly off screen.
                    int count = (getHeight() / mSkyBitmap.getHeight()) + 1;

                    mSkyBitmapRectDst.left = item.pX;
                    mSkyBitmapRectDst.right = mSkyBitmapRectDst.left + mSkyBitmap.getWidth();

                    for (int i = 0; i < count; ++i) {
                        mSkyBitmapRectDst.top = i * mSkyBitmap.getHeight();
                        mSkyBitmapRectDst.bottom = mSkyBitmapRectDst.top + mSkyBitmap.getHeight();
                        canvas.drawBitmap(mSkyBitmap, mSkyBitmapRectSrc, mSkyBitmapRectDst, mPatternBitmapPaint);
                    }
                }
            }


            // Clouds are drawn after stars so they sit on top, at the reduced alpha of
            // mPatternCloudsPaint.
            for (Position item : mImagesCloud) {
                int count = (getHeight() / mCloudBitmap.getHeight()) + 1;

                mCloudBitmapRectDst.left = item.pX;
                mCloudBitmapRectDst.right = mCloudBitmapRectDst.left + mCloudBitmap.getWidth();

                for (int i = 0; i < count; ++i) {
                    mCloudBitmapRectDst.top = i * mCloudBitmap.getHeight();
                    mCloudBitmapRectDst.bottom = mCloudBitmapRectDst.top + mCloudBitmap.getHeight();
                    canvas.drawBitmap(mCloudBitmap, mCloudBitmapRectSrc, mCloudBitmapRectDst,
                            mPatternCloudsPaint);
                }
            }
        }

        if (renderSanta) {
            // A santaHiddenMs below zero marks the reindeer as in flight. While it holds a
            // timestamp, the reindeer is not drawn.
            if (null != mSantaBitmap && santaHiddenMs < 0) {
                canvas.drawBitmap(mSantaBitmap, mSantaBitmapRectSrc, mSantaBitmapRectDst, mPatternBitmapPaint);
            }
        }
    }

    /**
     * Linear search by slot index. Returns null when no column holds that index, for example on an
     * empty list.
     */
    private Position getPosition(final List<CloudsStars.Position> list, int index) {
        for (Position item : list) {
            if (item.pIndex == index) {
                return item;
            }
        }
        return null;
    }

    /**
     * Runs on every size change, so all values derived from width and height are rebuilt and the
     * column lists are refilled from scratch.
     */
    private void init() throws IOException {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based: 11 is December and 0 is January, so the reindeer flies
        // from 16 December through 5 January.
        renderSanta = (cal.get(Calendar.MONTH) == 11 && cal.get(Calendar.DAY_OF_MONTH) >= 16)
                || ((cal.get(Calendar.MONTH) == 0)
                && cal.get(Calendar.DAY_OF_MONTH) <= 5);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(SkyBackground.COLOR_BACK);
        mBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPatternBitmapPaint = new Paint();
        mPatternBitmapPaint.setDither(true);

        mPatternCloudsPaint = new Paint();
        mPatternCloudsPaint.setDither(true);
        // 204 of 255 makes the clouds about 80 percent opaque.
        mPatternCloudsPaint.setAlpha(204);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        if (null == mSantaBitmap) {
            mSantaBitmap = ((HoroApp) getContext().getApplicationContext()).getCachedBitmap(R.drawable.reindeer, opts);
        }
        if (null == mSkyBitmap) {
            mSkyBitmap = ((HoroApp) getContext().getApplicationContext()).getCachedBitmap(STARS_PATTERN, opts);
        }
        if (null == mCloudBitmap) {
            mCloudBitmap = ((HoroApp) getContext().getApplicationContext()).getCachedBitmap(CLOUDS_PATTERN, opts);
        }

        // Without both patterns the rects stay null and calc returns at once, so nothing moves.
        if (null == mSkyBitmap || null == mCloudBitmap) {
            return;
        }

        // Initial speed in pixels per millisecond that crosses the width in 2 seconds. calc later
        // rescales it toward a pass of about 7 seconds.
        SPEED_SANTA = getWidth() / 2000.0f;

        // The division is done on integers before the float conversion. Height 1600 and a
        // 100-pixel bitmap give B = 500, width 1000 gives A = 0.5, and so at x 500 the top is 250.
        SANTA_B = (getHeight() - mSantaBitmap.getHeight()) / 3;
        SANTA_A = (float) SANTA_B / (float) getWidth();

        mSantaBitmapRectSrc = new Rect();
        mSantaBitmapRectSrc.left = 0;
        mSantaBitmapRectSrc.top = 0;
        mSantaBitmapRectSrc.right = mSantaBitmap.getWidth();
        mSantaBitmapRectSrc.bottom = mSantaBitmap.getHeight();

        mSantaBitmapRectDst = new RectF();
        calculateSantaDstRect(0);

        mCloudBitmapRectSrc = new Rect();
        mCloudBitmapRectSrc.left = 0;
        mCloudBitmapRectSrc.top = 0;
        mCloudBitmapRectSrc.right = mCloudBitmap.getWidth();
        mCloudBitmapRectSrc.bottom = mCloudBitmap.getHeight();

        mCloudBitmapRectDst = new RectF();
        mCloudBitmapRectDst.left = 0;
        mCloudBitmapRectDst.top = 0;
        mCloudBitmapRectDst.right = getWidth();
        mCloudBitmapRectDst.bottom = getHeight();

        mSkyBitmapRectSrc = new Rect();
        mSkyBitmapRectSrc.left = 0;
        mSkyBitmapRectSrc.top = 0;
        mSkyBitmapRectSrc.right = mSkyBitmap.getWidth();
        mSkyBitmapRectSrc.bottom = mSkyBitmap.getHeight();

        mSkyBitmapRectDst = new RectF();
        mSkyBitmapRectDst.left = 0;
        mSkyBitmapRectDst.top = 0;
        mSkyBitmapRectDst.right = getWidth();
        mSkyBitmapRectDst.bottom = getHeight();

        // Two columns are added beyond the width, starting one tile left of 0. Width 1080 and a
        // 400-pixel tile give 4 columns at -400, 0, 400 and 800, reaching 1200.
        int width     = getWidth();
        int cloudStep = mCloudBitmap.getWidth();
        int countPatternCloud = (width / cloudStep) + 2;
        mImagesCloud.clear();
        mImagesSky.clear();

        for (int i = 0; i < countPatternCloud; ++i) {
            final Position positionData = new Position();
            positionData.pX = (i - 1) * cloudStep;
            positionData.pIndex = i;
            
            mImagesCloud.add(positionData);
        }

        final int skyStep = mSkyBitmap.getWidth();
        final int countPatternSky = (width / skyStep) + 2;

        for (int i = 0; i < countPatternSky; ++i) {
            Position positionData = new Position();
            positionData.pX = (i - 1) * skyStep;
            positionData.pIndex = i;

            mImagesSky.add(positionData);
        }
    }

    /**
     * Advances all motion by timeDelta milliseconds. It returns early until init has built the
     * rects.
     */
    public void calc(long timeDelta) {
        if (null == mCloudBitmapRectSrc || null == mImagesCloud || null == mSkyBitmapRectSrc ||
                null == mImagesSky) {
            return;
        }

        // Облака
        final float cloudDelta = -timeDelta * SPEED_CLOUD;
        // Звезды
        final float skyDelta = -timeDelta * SPEED_SKY;

        // Облака
        final int cloudStep = mCloudBitmapRectSrc.right;
        // Звезды
        int skyStep = mSkyBitmapRectSrc.right;

        // Clouds move 0.05 px per ms (50 px per second) and stars half that, so the two layers
        // scroll at different rates.
        for (int i = 0; i < mImagesCloud.size(); i++) {
            mImagesCloud.get(i).pX += cloudDelta;
        }

        for (int i = 0; i < mImagesSky.size(); i++) {
            mImagesSky.get(i).pX += skyDelta;
        }

        final Position positionData = getPosition(mImagesCloud, 0);
        if (null == positionData) {
            return;
        }

        // When the leftmost column has fully left the screen, every slot shifts down by one and
        // this column takes the last slot, placed right after the column now in the second-last
        // slot. Tiles of 400 at -401, -1, 399 and 799 put the recycled column at 799 + 400 = 1199.
        if ((positionData.pX + cloudStep) <= 0) {
            for (int i = 0; i < mImagesCloud.size(); ++i) {
                mImagesCloud.get(i).pIndex -= 1;
            }

            // ищем последнюю по индексу
            positionData.pIndex = mImagesCloud.size() - 1;
            Position lastPositionData = getPosition(mImagesCloud, mImagesCloud.size() - 2);
            if (null != lastPositionData) {
                positionData.pX = lastPositionData.pX + cloudStep;
            }
        }

        Position skyPositionData = getPosition(mImagesSky, 0);
        if (null == skyPositionData) {
            return;
        }

        if ((skyPositionData.pX + skyStep) <= 0) {
            for (int i = 0; i < mImagesSky.size(); ++i) {
                mImagesSky.get(i).pIndex -= 1;
            }

            skyPositionData.pIndex = mImagesSky.size() - 1;
            Position lastSkyPositionData = getPosition(mImagesSky, mImagesSky.size() - 2);
            if (null != lastSkyPositionData) {
                skyPositionData.pX = lastSkyPositionData.pX + skyStep;
            }
        }

        if (null != mSantaBitmap && null != mSantaBitmapRectDst && null != mSantaBitmapRectSrc) {

            float positionX = mSantaBitmapRectDst.left;

            // After 3 seconds hidden, the reindeer restarts fully off screen to the left and the
            // flight timer starts.
            if (santaHiddenMs > 0 &&
                    (System.currentTimeMillis() - santaHiddenMs) >= 3000) {
                santaTimer = System.currentTimeMillis();
                santaHiddenMs = -1;
                positionX = -mSantaBitmap.getWidth();

            }

            if (santaHiddenMs < 0) {
                positionX += timeDelta * SPEED_SANTA;

                calculateSantaDstRect(positionX);

                // Once past the right edge the reindeer is hidden. From the second pass on, a
                // flight outside 6.9–7.1 s scales the speed by time/7000, so the next flight takes
                // about 7 s. A 2000 ms pass, for example, multiplies the speed by 2000/7000.
                if (positionX > getWidth()) {
                    if (santaTimer != 0) {
                        long santaDelta = System.currentTimeMillis() - santaTimer;
                        if (santaDelta < 6900 || santaDelta > 7100) {
                            SPEED_SANTA *= (float) santaDelta / 7000.0f;
                        }

                    }
                    santaTimer = System.currentTimeMillis();
                    santaHiddenMs = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Runs on the UI thread after each frame. It advances the scene by the real time elapsed since
     * the last draw, then requests the next draw, which forms the animation loop.
     */
    private Runnable mDrawer = new Runnable() {
        @Override
        public void run() {
            long timeDelta = System.currentTimeMillis() - lastDrawTime;
            if (lastDrawTime != 0) {
                calc(timeDelta);
            }
            invalidate();
        }
    };

    /**
     * -1 means in flight, and a positive value is the time the reindeer left the screen. Starting
     * at -1 means the first flight begins at x 0, as set by init.
     */
    private long santaHiddenMs = -1;
    /**
     * Start time of the current flight. It stays 0 until the first exit, which skips the speed
     * correction once.
     */
    private long santaTimer = 0;


    public final boolean isStarted() {
        return mStarted;
    }

    @Override
    protected void onAttachedToWindow() {
        isAttachedToWindow = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        isAttachedToWindow = false;
        super.onDetachedFromWindow();
    }

    boolean mStarted = false;

    @Override
    protected void onDraw(Canvas canvas) {
        doDraw(canvas);
        lastDrawTime = System.currentTimeMillis();
        // Posting only while attached stops the loop once the view leaves the window.
        if (isAttachedToWindow) {
            post(mDrawer);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            init();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    long mStopTime = 0;

    /**
     * Enables drawing and cancels any pending stop. It reloads both patterns as ARGB_8888,
     * replacing the static bitmaps that init may have loaded as RGB_565. The rects and column
     * lists keep the sizes init measured.
     */
    public void onStart() {
        mStarted = true;
        mStopTime = 0;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mSkyBitmap = ((HoroApp) getContext().getApplicationContext()).getCachedBitmap(STARS_PATTERN, opts);
        mCloudBitmap = ((HoroApp) getContext().getApplicationContext()).getCachedBitmap(CLOUDS_PATTERN, opts);
        mStopTime = 0;
    }

    /**
     * Drawing continues for three more seconds, after which doDraw clears mStarted.
     */
    public void onStop() {
        mStopTime = System.currentTimeMillis();
    }

    public void setIsSimplifiedAnimation(boolean isSimplifiedAnimation) {
        this.isSimplifiedAnimation = isSimplifiedAnimation;
    }

}
