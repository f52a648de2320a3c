/*
 * Turns the action bar title into a tappable control that opens a popup of zodiac signs, for the
 * activities that subclass this one. setActionBarTitle stores the title and, when the popup is
 * enabled and the layout has the custom title view, blanks the standard title and shows the text
 * in that view with a white arrow next to it. A click there runs the GetZodiacs use case, and its
 * result fills a new PopupZodiacSigns whose selection goes through setZodiac to the subclass's
 * onZodiacChanged. The back handler and both callbacks share the popup reference, so an open popup
 * gets the back press before the activity does.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.dialogs.PopupZodiacSigns;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.GetZodiacs;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.domain.usecase.ZodiacParams;
import ru.pelraro.horo.android.ui.ActivityWithSkyBackgroundAndActionBar;

public abstract class ActivityZodiacTitle extends ActivityWithSkyBackgroundAndActionBar {
    /**
     * Last title passed in, kept so that setUseSignsPopup can apply it again after the mode
     * changes.
     */
    String mTitle = "";

    protected PopupZodiacSigns mPopupZodiacSigns;

    /**
     * Resolved from the scope once, while the instance is being constructed, and then reused for
     * every popup.
     */
    private final GetZodiacs mGetZodiacs = getScope().get(JvmClassMappingKt.getKotlinClass(GetZodiacs.class), null, null);

    boolean mUseSignPopup = true;

    @Override
    public void onBackPressed() {
        if (mPopupZodiacSigns != null) {
            // Only when hide() returns true is the reference dropped and the back press consumed;
            // otherwise the default back handling runs.
            if (mPopupZodiacSigns.hide()) {
                mPopupZodiacSigns = null;
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void setActionBarTitle(String title) {
        mTitle = title;
        if (!mUseSignPopup) {
            super.setActionBarTitle(title);
            return;
        }
        TextView titleView = findViewById(R.id.custom_action_bar_title);
        // A layout without the custom title view falls back to the standard title even while the
        // popup is enabled.
        if (titleView == null) {
            super.setActionBarTitle(title);
            return;
        }
        // The standard title is cleared so that the text does not show twice.
        super.setActionBarTitle("");

        titleView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 20 dp converted to pixels; setCompoundDrawables uses the drawable's own bounds, so
        // setBounds must come first or the arrow has no size.
        int w = ViewUtils.dpToPx(this, 20);
        Drawable arrow = getResources().getDrawable(R.drawable.combobox_arrow);
        arrow.setBounds(0, 0, w, w);
        arrow.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP));

        // A new listener replaces the previous one on each call.
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityZodiacTitle.this.showSignsPopup(v);
            }
        });

        titleView.setText(title);
        titleView.setCompoundDrawables(null, null, arrow, null);
    }

    public void setActionBarZodiac(Zodiac zodiac) {
        if (zodiac == null) {
            setActionBarTitle(getString(R.string.prognoz_acitvity_horos));
        } else {
            setActionBarTitle(zodiac.getLocalizedName());
        }
    }

    public void setUseSignsPopup(boolean val) {
        mUseSignPopup = val;
        setActionBarTitle(mTitle);
    }

    public void setZodiac(Zodiac zodiac) {
        onZodiacChanged(zodiac);
    }

    public abstract void onZodiacChanged(Zodiac zodiac);

    void showSignsPopup(final View anchor) {
        mGetZodiacs.execute(new ZodiacParams.AllZodiacs(), new Usecase.Callback<List<? extends Zodiac>>() {
            @Override
            public void onComplete(List<? extends Zodiac> data) {
                // A fresh popup is built for each load; a selection forwards the sign and then
                // drops the reference so back no longer targets it.
                mPopupZodiacSigns = new PopupZodiacSigns() {
                    @Override
                    public void onZodiacSelected(Zodiac zodiac) {
                        ActivityZodiacTitle.this.setZodiac(zodiac);
                        mPopupZodiacSigns = null;
                    }
                };
                // The use case answers through a callback, so the activity may already be
                // finishing; the popup is not shown then.
                if (!isFinishing()) {
                    mPopupZodiacSigns.show(anchor, data);
                }
            }

            // Failures are ignored, so the tap simply opens nothing.
            @Override
            public void onError(Failure th) {
            }
        });
    }

}
