/*
 * Two-choice radio control built from the female and male SettingsItem rows in the sex_selector
 * layout, with the choice shown by swapping the radio drawables. The choice is held as a nullable
 * Boolean, which stays null until setSexMale first runs. A user click updates the state first and
 * then notifies the external click listener. An onSexChanged callback from the activity updates
 * the state without notifying that listener.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.ui.OnSexChanged;

public class SexSelector extends LinearLayout implements View.OnClickListener, OnSexChanged {

	SettingsItem mFemale, mMale;
	View.OnClickListener mSexClickListener;
	/**
	 * null means no choice has been made yet; isMale returns the value as is, so callers must
	 * handle null.
	 */
	Boolean mMaleChecked = null;

	public SexSelector(Context context) {
		super(context);
		
		init();
	}
	
	void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.sex_selector, this);
		mFemale = findViewById(R.id.female);
		mMale = findViewById(R.id.male);
		
		mFemale.setImageResource(R.drawable.radio_btn_normal);
		mMale.setImageResource(R.drawable.radio_btn_normal);
		
		mFemale.setOnClickListener(this);
		mMale.setOnClickListener(this);
	}

	public Boolean isMale() {
		return mMaleChecked;
	}

	public SexSelector(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	@Override
	public void onClick(View v) {
		// setSexMale runs before the listener, so a listener that reads isMale gets the new,
		// non-null value.
		if (v.getId() == R.id.female || v.getId() == R.id.male) {
			setSexMale(v.getId() == R.id.male);
			if (mSexClickListener != null) {
				// The listener receives this selector rather than the clicked row.
				mSexClickListener.onClick(this);
			}
		}
	}
	
	@Override
	public void onSexChanged(boolean isMale, CompatSigns selectedSigns) {
		setSexMale(selectedSigns.getSelectedUser().isSexMale());
	}

	public void setOnSexClickListener(OnClickListener listener) {
		mSexClickListener = listener;
	}

	public void setSexMale(boolean male) {
		mMaleChecked = male;
		if (male) {
			mMale.setImageResource(R.drawable.radio_btn_selected);
			mFemale.setImageResource(R.drawable.radio_btn_normal);
		} else {
			mMale.setImageResource(R.drawable.radio_btn_normal);
			mFemale.setImageResource(R.drawable.radio_btn_selected);
		}
	}
	
}
