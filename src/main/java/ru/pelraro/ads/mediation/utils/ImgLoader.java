/*
 * Loads a bitmap from an asset path or a URL on a background thread, then sizes and fills an
 * ImageView held only weakly. Each loader registers itself in the shared static IMG_LOADERS list
 * when its background work starts. clear() later walks that list under the class lock, recycling
 * bitmaps and dropping loaders whose view has been collected. printInfo() walks the same list to
 * report how many loaders are live and how much bitmap memory they hold.
 */
package ru.pelraro.ads.mediation.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.Formatter;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import utils.Dimens;

public class ImgLoader extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Every loader that has started doInBackground stays here until clear() finds its view
	 * collected, so bitmaps of live views are held by this list too.
	 */
	public static ArrayList<ImgLoader> IMG_LOADERS = new ArrayList<ImgLoader>();
	/**
	 * A URL with this prefix is read from the APK assets rather than opened as a URL, when an
	 * AssetManager was given.
	 */
	static String ASSET_PATH = "file:///android_asset/";
    String mUrl;
	AssetManager mAssetManager;
	WeakReference<ImageView> mImgView;

	Bitmap mLoadBitmap;
	
	/**
	 * Reads from the newest entry to the oldest. Sizes are formatted with the application context
	 * of the first attached view found, so entries before that view is found format with a null
	 * context.
	 */
	public static String printInfo() {
		StringBuffer buf = new StringBuffer();
		buf.append("ImgLoaders:").append(IMG_LOADERS.size()).append('\n');
		Context context = null;
		for (int i = IMG_LOADERS.size() - 1; i >= 0; i--) {
			ImgLoader imgLoader = IMG_LOADERS.get(i);
			ImageView imgView = imgLoader.mImgView == null ? null : imgLoader.mImgView.get();
			buf.append(i).append(' ');
			if (imgView == null || imgView.getWindowToken() == null) {
				buf.append("Detached ");
				
			} else {
				if (context == null) {
					context = imgView.getContext().getApplicationContext();
				}
				buf.append("Attached to window");
			}
			if (imgLoader.mLoadBitmap != null) {
				int byteCount = 0;
				// getAllocationByteCount (API 19+) counts the whole buffer, which can be larger
				// than getByteCount for a reused bitmap.
				if (Build.VERSION.SDK_INT >= 19) {
					byteCount = imgLoader.mLoadBitmap.getAllocationByteCount();
				} else {
					byteCount = imgLoader.mLoadBitmap.getByteCount();
				}
				buf.append(" Bitmap=");
				buf.append(Formatter.formatFileSize(context, byteCount));
			}
			buf.append('\n');
		}
		return buf.toString();
	}
	
	/**
	 * Recycles the bitmaps of loaders whose view is gone, and drops those loaders. A view that is
	 * only detached from its window may come back, so its bitmap is kept. Walks backwards so
	 * removing index i does not shift entries still to be visited.
	 */
	public static void clear() {
		synchronized (ImgLoader.class) {
		for (int i = IMG_LOADERS.size() - 1; i >= 0; i--) {
			ImgLoader imgLoader = IMG_LOADERS.get(i);
			ImageView imgView = imgLoader.mImgView == null ? null : imgLoader.mImgView.get();
			if (imgView == null) {
				if (imgLoader.mLoadBitmap != null) {
					if (!imgLoader.mLoadBitmap.isRecycled()) {
						imgLoader.mLoadBitmap.recycle();
					}
					imgLoader.mLoadBitmap = null;
				}
				IMG_LOADERS.remove(i);
			}
		}
		}
	}
	
    public ImgLoader(String url, ImageView imgView, AssetManager assets) {
        mUrl = url;
        mImgView = new WeakReference<ImageView>(imgView);
        mAssetManager = assets;
    }
    /**
     * Unlike the three-argument form, this constructor has no AssetManager, so asset URLs go
     * through URL loading. It also prunes dead loaders before the new one is started.
     */
    public ImgLoader(String url, ImageView imgView) {
        mUrl = url;
        mImgView = new WeakReference<ImageView>(imgView);
        clear();
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        InputStream is = null;
        try {
        	synchronized (ImgLoader.class) {
        		// Registration happens on the worker thread, under the same lock that clear()
        		// takes.
        		IMG_LOADERS.add(this);
        	}
        	if (mUrl.startsWith(ASSET_PATH) && mAssetManager != null) {
        		is = mAssetManager.open(mUrl.substring(ASSET_PATH.length()), 0);
        	} else {
        		URLConnection urlConnection = new URL(mUrl).openConnection();
        		is = urlConnection.getInputStream();
        	}
            // decodeStream gives null for data it cannot decode. On any error the bitmap also
            // stays null, so onPostExecute leaves the view untouched.
            mLoadBitmap = BitmapFactory.decodeStream(is);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The stream is closed outside the try so it is released even after a decode error; close
        // failures are ignored.
        if (is != null) {
            try {
                is.close();
            } catch (Throwable t) {
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (mImgView != null && mImgView.get() != null && mLoadBitmap != null && mLoadBitmap.getWidth() > 0 && mLoadBitmap.getHeight() > 0) {
        	ImageView imgView = (ImageView)mImgView.get();
        	// Keeps the bitmap's aspect ratio at the view's current width. Example: a 300px-wide
        	// view and a 600×400 bitmap give 300*400/600 = 200px. Multiplying before dividing
        	// avoids losing precision to integer division.
        	int newHeight = imgView.getWidth() * mLoadBitmap.getHeight() / mLoadBitmap.getWidth();
        	// Height is capped at the pixel value Dimens.dpToPx gives for 200dp. The width and
        	// height checks above prevent division by zero.
        	if (newHeight > Dimens.dpToPx(imgView.getContext(), 200)) {
        		newHeight = Dimens.dpToPx(imgView.getContext(), 200);
        	}
        	// The new height is written straight into the existing LayoutParams without calling
        	// requestLayout.
        	imgView.getLayoutParams().height = newHeight;
        	imgView.setImageBitmap(mLoadBitmap);
        }
    }
}
