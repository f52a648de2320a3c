/*
 * Draws a bitmap cropped to a circle and scaled into the view's padded area, optionally covered by
 * a translucent dark disc. Images arrive either directly through setBitmap or through loadBitmap,
 * which fetches a URL with Glide and uses a generic user icon if the load fails. setBitmap does
 * the circular crop once, so onDraw only scales the prepared bitmap. The bitmap paint is created
 * in onSizeChanged and the dark paint in setBitmap.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import ru.pelraro.horo.android.R;

public class AvatarView extends View {

  private Paint mPaint = new Paint();

  private Bitmap mBitmap;
  private BitmapShader mShader;
  private Paint mBitmapPaint;
  private boolean darkForeground = false;
  private Paint mDarkBackpaint;

  public AvatarView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public AvatarView(Context context) {
    super(context);
  }

  public boolean isDarkForeground() {
    return darkForeground;
  }

  /**
   * The request is tied to this view; each outcome goes through setBitmap for cropping and then
   * invalidates so onDraw runs again.
   */
  public void loadBitmap(String url) {
    Glide.with(this)
        .asBitmap()
        .load(url)
        .into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            setBitmap(resource);
            invalidate();
          }

          @Override
          public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            // A failed load shows the generic user icon, cropped to a circle like any other image.
            setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_nologin_user));
            invalidate();
          }
        });
  }
  /**
   * The source and target rectangles are reused on every draw rather than allocated inside onDraw.
   */
  Rect mRect1 = new Rect();
  Rect mRect2 = new Rect();
  @Override
  protected void onDraw(Canvas canvas) {
    if (mBitmap != null) {
      mRect1.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
      mRect2.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
          getHeight() - getPaddingBottom());
      // The square bitmap is stretched over the whole padded area, so a view that is not square
      // shows an ellipse.
      canvas.drawBitmap(mBitmap, mRect1,mRect2,mBitmapPaint);
      if(darkForeground){
        // The disc is centred on the view and its radius comes from the width alone, plus 3 px to
        // cover the anti-aliased edge; a 100 px wide view gets a radius of 53.
        canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2+3,mDarkBackpaint);
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // A new paint with filtering and anti-aliasing is created on every size change.
    mBitmapPaint = new Paint();
    mBitmapPaint.setAntiAlias(true);
    mBitmapPaint.setFilterBitmap(true);
    mBitmapPaint.setDither(true);
    super.onSizeChanged(w, h, oldw, oldh);
  }

  public void setBitmap(Bitmap bm) {
    mDarkBackpaint = new Paint();
    // Black with alpha 0xAA, which is 170 of 255, or about two thirds opacity.
    mDarkBackpaint.setColor(0xAA000000);
    mDarkBackpaint.setStyle(Paint.Style.FILL);
    mDarkBackpaint.setAntiAlias(true);
    mDarkBackpaint.setDither(true);

    if (bm == null) {
      // A null bitmap is replaced by the no_photo placeholder before cropping.
      bm = BitmapFactory.decodeResource(getResources(), R.drawable.no_photo);
    }
    Bitmap.Config config = bm.getConfig();
    // getConfig can return null; ARGB_8888 keeps an alpha channel, which the transparent corners
    // outside the circle need.
    if (config == null) {
      config = Bitmap.Config.ARGB_8888;
    }

    // The square side is the shorter edge, so a 300x200 image gives a 200x200 result.
    Bitmap dst = Bitmap.createBitmap(Math.min(bm.getWidth(), bm.getHeight()), Math.min(bm.getWidth(), bm.getHeight()), config);

    Paint p = new Paint();
    Canvas c = new Canvas(dst);

    p.setColor(0xFFFF0000);
    p.setStyle(Paint.Style.FILL);
    p.setAntiAlias(true);
    p.setFilterBitmap(true);
    p.setDither(true);

    // Circular mask: draw a filled circle, then keep only the bitmap pixels inside it
    c.drawCircle(dst.getWidth() / 2, dst.getHeight() / 2, Math.min(dst.getWidth() / 2, dst.getHeight() / 2), p);

    // SRC_IN keeps source pixels only where the circle was drawn; the red colour of the circle
    // never shows, only its coverage matters.
    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    // Drawn at the origin without scaling, so a non-square image keeps its top-left square; for
    // the 300x200 case that is the left 200 columns.
    c.drawBitmap(bm, 0, 0, p);

    mBitmap = dst;
  }

  public void setDarkForeground(boolean darkForeground) {
    this.darkForeground = darkForeground;
  }
}
