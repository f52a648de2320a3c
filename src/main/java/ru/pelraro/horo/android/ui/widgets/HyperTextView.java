/*
 * Adds no behaviour of its own. Both constructors only pass their arguments on to
 * AppCompatTextView, so it acts as a plain text view.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for long horoscope texts.
 */
public class HyperTextView extends AppCompatTextView {

    public HyperTextView(Context context) {
        super(context);
    }

    public HyperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
