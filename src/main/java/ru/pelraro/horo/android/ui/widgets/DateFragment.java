/*
 * Date page of the compatibility screen: a spinner-only DatePicker whose changes are turned into a
 * zodiac sign by the GetZodiac use case and passed to the host CompatActivity. It remembers a
 * separate date for each of the two users and chooses between them by the activity's current
 * selection. When a sex change is reported with a CompatSigns, it puts the selected user's
 * remembered date back into the picker. The host must be a CompatActivity; the fragment registers
 * as its OnSexChanged listener in onCreateView and unregisters in onDestroyView and onDetach.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import kotlin.jvm.JvmClassMappingKt;

import org.koin.androidx.scope.ScopeFragment;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.GetZodiac;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.domain.usecase.ZodiacParams;
import ru.pelraro.horo.android.ui.CompatActivity;
import ru.pelraro.horo.android.ui.OnSexChanged;

public class DateFragment extends ScopeFragment implements OnSexChanged {
    DatePicker mDate;
    TextView mText;
    View mDelim;
    /**
     * Each array stays null until that user first changes the date, then holds the year, the
     * zero-based month and the day.
     */
    int[] mDate1 = null, mDate2 = null;

    private GetZodiac mGetZodiac;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment scope needs the activity, so it is resolved once the fragment is attached.
        mGetZodiac = getScope().get(JvmClassMappingKt.getKotlinClass(GetZodiac.class), null, null);
        View rootView;
        try {
            // If inflation fails, an empty TextView is returned and the picker fields stay null.
            rootView = inflater.inflate(R.layout.date_page, null);
        } catch (Throwable e) {
            e.printStackTrace();
            return new TextView(inflater.getContext());
        }

        mDate = rootView.findViewById(R.id.date);
        mText = rootView.findViewById(R.id.text);
        mDelim = rootView.findViewById(R.id.delimiter);

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // The text and the delimiter are hidden when either screen dimension is under 500 pixels.
        if (metrics.widthPixels < 500 || metrics.heightPixels < 500) {
            ViewUtils.setVisible(false, mText, mDelim);
        }

        mDate.setCalendarViewShown(false);
        // DatePicker months are zero-based, so month 0 is January.
        mDate.init(2015, 0, 0, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateFragment.this.onDateChanged(year, monthOfYear, dayOfMonth);
            }
        });

        ((CompatActivity) getActivity()).addOnSexChangedListener(this);
        return rootView;
    }

    void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
        final CompatActivity compatActivity = ((CompatActivity) getActivity());
        // The date is read back from the picker rather than from the arguments; the array is
        // chosen by which user the activity has selected.
        if (compatActivity.isSelectFirstUser()) {
            if (mDate1 == null) {
                mDate1 = new int[3];
            }
            saveDate(mDate1);
        } else {
            if (mDate2 == null) {
                mDate2 = new int[3];
            }
            saveDate(mDate2);
        }
        // ByDate takes a one-based month, so March, which the picker reports as 2, is sent as 3.
        mGetZodiac.execute(new ZodiacParams.ByDate(dayOfMonth, monthOfYear + 1, year), new Usecase.Callback<Zodiac>() {
            @Override
            public void onComplete(Zodiac data) {
                // The sign goes to the activity, which holds the state shared by all pages.
                compatActivity.setZodiak(data);
            }

            @Override
            public void onError(Failure throwable) {
            }
        });

    }

    /**
     * Unregistered when the view goes away so that later sex changes do not reach a dead picker;
     * onDetach repeats the removal.
     */
    public void onDestroyView() {
        ((CompatActivity) getActivity()).removeOnSexChangedListener(this);
        super.onDestroyView();
    }

    public void onDetach() {
        ((CompatActivity) getActivity()).removeOnSexChangedListener(this);
        super.onDetach();
    }

    /**
     * Restores the date last chosen for the selected user; the picker is left as it is if that
     * user has none yet.
     */
    public void onSexChanged(boolean isMale, CompatSigns compatSigns) {
        checkSignChanged(compatSigns);
        if (compatSigns.isFirstUserSelected()) {
            setDate(mDate1);
        } else {
            setDate(mDate2);
        }
    }

    void checkSignChanged(CompatSigns signs) {
    }

    /**
     * Does nothing for a user who has no date array yet.
     */
    void saveDate(int date[]) {
        if (date == null)
            return;
        date[0] = mDate.getYear();
        date[1] = mDate.getMonth();
        date[2] = mDate.getDayOfMonth();
    }

    void setDate(int date[]) {
        if (date == null)
            return;
        mDate.updateDate(date[0], date[1], date[2]);
    }
}
