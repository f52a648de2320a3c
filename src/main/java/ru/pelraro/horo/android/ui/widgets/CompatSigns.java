/*
 * Compound layout for a compatibility check that shows two UserView signs side by side, with a
 * plus icon that is replaced by the coloured percentage once a result is known. Tapping either
 * sign selects it, deselects the other and notifies one external listener. setCurUserSex either
 * gives the two users opposite sexes or, when mDifferentSex is off, changes only the selected one.
 * The static percentage colour thresholds can also be used without an instance.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;

public class CompatSigns extends LinearLayout implements View.OnClickListener {

    public static final int COLOR_PERCENT_LESS_30 = 0xfff44e4e;
    public static final int COLOR_PERCENT_LESS_70 = 0xffffa930;
    public static final int COLOR_PERCENT_MORE_70 = 0xff25b463;
    /**
     * Found in init from the inflated layout; every method after that assumes both users exist.
     */
    UserView mCurUser, mSecondUser;
    boolean mCurUserMale = false;
    /**
     * On by default, so a sex change on one user also sets the opposite sex on the other.
     */
    boolean mDifferentSex = true;
    View.OnClickListener mSelectedSignChangedListener;
    TextView mCompatPercent;
    ImageView mPlusIcon;

    public CompatSigns(Context context) {
        super(context);
        init();
    }

    public CompatSigns(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Integer.decode also reads hex and leading-zero octal: "45" gives orange, "80" green, "012"
     * is 10 and gives red, and "08", null or any unparseable text is caught and gives red.
     */
    public static final int getCompatPercentColor(String percent) {
        try {
            int dec = Integer.decode(percent);
            if (dec >= 70)
                return COLOR_PERCENT_MORE_70;
            else if (dec >= 30) {
                return COLOR_PERCENT_LESS_70;
            }
        } catch (Throwable e) {
        }
        return COLOR_PERCENT_LESS_30;
    }

    public final UserView getAnotherUser(UserView curUser) {
        // Any view other than mCurUser, null included, gives back mCurUser.
        return curUser == mCurUser ? mSecondUser : mCurUser;
    }

    public final UserView getCurUser() {
        return mCurUser;
    }

    public final boolean getMale() {
        return mCurUserMale;
    }

    public final UserView getSecondUser() {
        return mSecondUser;
    }

    /**
     * The first user wins if both are flagged, and the result is null when neither is.
     */
    public UserView getSelectedUser() {
        if (mCurUser.isSelectedUser()) {
            return mCurUser;
        } else if (mSecondUser.isSelectedUser()) {
            return mSecondUser;
        }
        return null;
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.compat_signs, this);
        mCurUser = findViewById(R.id.curUser);
        mSecondUser = findViewById(R.id.secondUser);
        mCompatPercent = findViewById(R.id.compat_percent);
        mPlusIcon = findViewById(R.id.plus_icon);
        HoroApp.setTypeface("Roboto-Regular.ttf", mCompatPercent);
        mCurUser.setOnClickListener(this);
        mSecondUser.setOnClickListener(this);
    }

    public final boolean isFirstUserSelected() {
        // Also false when no user is selected.
        return getSelectedUser() == mCurUser;
    }

    @Override
    public void onClick(View v) {
        if (v == mCurUser || v == mSecondUser) {
            setUserSelected(v == mCurUser);
            if (mSelectedSignChangedListener != null) {
                // The listener always receives mCurUser as its view, whichever sign was tapped, so
                // it has to ask getSelectedUser for the choice.
                mSelectedSignChangedListener.onClick(mCurUser);
            }
        }
    }

    public void setCurUserSex(boolean isMale) {
        // mCurUserMale follows only the first user; the branch that changes the second user leaves
        // it as it was.
        if (mDifferentSex) {
            mCurUser.setSex(isMale);
            mSecondUser.setSex(!isMale);

            mCurUserMale = isMale;
        } else if (mSecondUser.isSelectedUser()) {
            mSecondUser.setSex(isMale);
        } else {
            mCurUser.setSex(isMale);
            mCurUserMale = isMale;
        }
    }

    public void setDifferentSex(boolean differentSex) {
        mDifferentSex = differentSex;
    }

    public void setSelectedSignChangedListener(View.OnClickListener onClickListener) {
        mSelectedSignChangedListener = onClickListener;
    }

    public void setSignsClickable(boolean clickable) {
        mCurUser.setClickable(clickable);
        mSecondUser.setClickable(clickable);
    }

    public void setUserSelected(boolean flag) {
        // After this call exactly one of the two users is selected.
        mCurUser.setSelectedUser(flag);
        mSecondUser.setSelectedUser(!flag);
    }

    public void showCompatPercent(String compat) {
        // The plus icon is hidden here and no method in this class shows it again.
        ViewUtils.setVisible(false, mPlusIcon);
        ViewUtils.setVisible(true, mCompatPercent);
        mCompatPercent.setTextColor(getCompatPercentColor(compat));
        // The percent sign is added here, so callers pass the bare number, as
        // getCompatPercentColor expects.
        mCompatPercent.setText(compat + "%");
    }
}
