/*
 * Wraps three text fields inflated from a layout, with one shared TextWatcher that reports each
 * edit to a single listener. The getters parse the current text on every call instead of storing a
 * value.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import ru.pelraro.horo.android.R;

/**
 * Birth date entry of the login screen: day, month (1-based) and year fields. A field left empty
 * reads as 0. The listener hears every change of any field.
 */
public class DateSelector extends LinearLayout {

    public interface OnDateChanged {
        void onDateChanged(DateSelector selector);
    }

    private final EditText mDay;
    private final EditText mMonth;
    private final EditText mYear;
    /**
     * There is only one listener. A later setOnDateChanged replaces it, and null removes it.
     */
    private OnDateChanged mListener;

    public DateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.date_selector, this);
        mDay = findViewById(R.id.date_day);
        mMonth = findViewById(R.id.date_month);
        mYear = findViewById(R.id.date_year);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every keystroke, so the listener also sees partial dates, such as day 3
                // while the user is typing 31.
                if (mListener != null) mListener.onDateChanged(DateSelector.this);
            }
        };
        mDay.addTextChangedListener(watcher);
        mMonth.addTextChangedListener(watcher);
        mYear.addTextChangedListener(watcher);
    }

    public void setOnDateChanged(OnDateChanged listener) {
        mListener = listener;
    }

    public int getDay() {
        return read(mDay);
    }

    public int getMonth() {
        return read(mMonth);
    }

    public int getYear() {
        return read(mYear);
    }

    private static int read(EditText field) {
        // The text is trimmed first. Text that is not a number, or that overflows an int, makes
        // Integer.parseInt throw NumberFormatException, which reaches the caller.
        String text = field.getText().toString().trim();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }
}
