/*
 * Sets one typeface on the paint for both drawing and measuring, so the text's width matches what
 * is drawn; bold or italic that the old typeface had and the new one lacks is faked on the paint.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that draws its text in the given typeface.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

	private final Typeface newType;

	public CustomTypefaceSpan(String family, Typeface type) {
		super(family);
		newType = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyCustomTypeFace(ds, newType);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyCustomTypeFace(paint, newType);
	}

	private static void applyCustomTypeFace(Paint paint, Typeface tf) {
		try {
			Typeface old = paint.getTypeface();
			int oldStyle = old == null ? 0 : old.getStyle();

			// Keeps only the style bits the new typeface lacks, for example old BOLD_ITALIC (3)
			// against a NORMAL typeface (0) gives 3, so both fakes apply.
			int fake = oldStyle & ~tf.getStyle();
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0) {
				// A negative skew slants the glyphs right, standing in for italic.
				paint.setTextSkewX(-0.25f);
			}

			paint.setTypeface(tf);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
