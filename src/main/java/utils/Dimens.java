package utils;

import android.content.Context;

public final class Dimens {
    private Dimens() {
    }

    /** dp in pixels on this screen, rounded. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
