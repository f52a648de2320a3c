package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

/**
 * View helpers the screens share (the code imports them as util.ViewUtils, utils.ViewUtils,
 * views.ViewUtils and b9.ViewUtils). Null views are skipped.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Uses the system display metrics, for callers without a context. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(visibility);
        }
    }

    /** Shown views are VISIBLE, the others GONE. */
    public static void setShown(boolean shown, View... views) {
        setVisibility(shown ? View.VISIBLE : View.GONE, views);
    }

    public static void setVisible(boolean visible, View... views) {
        setShown(visible, views);
    }

    public static void toggleView(boolean shown, View view) {
        setShown(shown, view);
    }

    public static void setTint(ImageView image, int color) {
        if (image != null) image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void tintImage(ImageView image, int color) {
        setTint(image, color);
    }
}
