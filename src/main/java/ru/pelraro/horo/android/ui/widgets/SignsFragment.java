/*
 * Fragment that shows a sex selector and a grid of zodiac signs and forwards the user's choices to
 * the hosting activity. onCreateView resolves GetZodiacs from the Koin scope, inflates sign_page,
 * seeds the selector from the activity, and then asks for all zodiacs; when the request completes,
 * setSigns lays out up to twelve grid items in two rows of six. A sign click passes its Zodiac to
 * the activity, and a sex click passes the selector's value. The selector is also registered as
 * the activity's sex-change listener until onDestroyView or onDetach. The host is cast to
 * CompatActivity throughout.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

import org.koin.androidx.scope.ScopeFragment;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.dialogs.CustomDialogSelectZodiak;
import ru.pelraro.horo.android.dialogs.CustomMenu;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.GetZodiacs;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.domain.usecase.ZodiacParams;
import ru.pelraro.horo.android.ui.CompatActivity;

public class SignsFragment extends ScopeFragment implements View.OnClickListener {

	SexSelector mSexSelector;

	private GetZodiacs mGetZodiacs;

	/**
	 * Builds one grid cell and tags it with its menu item so that onClick can recover the Zodiac;
	 * the white tint is applied after the image is set.
	 */
	void createSign(ViewGroup parent, CustomMenu.CustomMenuItem item) {
		SettingsItem settingsItem = new SettingsItem(parent.getContext(), SettingsItem.TYPE_GRID_ITEM);

		settingsItem.setTitle(item.text).setImageResource(item.imageRes).setShowDelimeters(SettingsItem.SHOW_DELIM_NONE);

		settingsItem.setOnClickListener(this);
		settingsItem.colorizeImage(-1);
		settingsItem.setTag(item);

		parent.addView(settingsItem);
	}

	@Override
	public void onClick(View v) {
		// Only views tagged with a menu item react, and their param is cast to Zodiac as filled in
		// by createItemsArray.
		if (v.getTag() instanceof CustomMenu.CustomMenuItem) {
			CustomMenu.CustomMenuItem item = (CustomMenu.CustomMenuItem) v.getTag();
			
			Zodiac zodiac = (Zodiac) item.param;

			((CompatActivity)getActivity()).setZodiak(zodiac);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment scope needs the activity, so GetZodiacs is resolved once the fragment is
		// attached.
		mGetZodiacs = (GetZodiacs) getScope().get(JvmClassMappingKt.getKotlinClass(GetZodiacs.class), null, null);
		final View rootView = inflater.inflate(R.layout.sign_page, null);
		
		mSexSelector = rootView.findViewById(R.id.sex_selector);
		
		if (getActivity() != null) {
			Boolean sexMale = ((CompatActivity)getActivity()).getSelectedSignMale();
			// When the activity has no stored choice, the selector starts on male.
			mSexSelector.setSexMale(sexMale != null? sexMale : true);
		}

		// rootView is captured so that the callback can fill the rows; if an error is reported,
		// the rows stay empty.
		mGetZodiacs.execute(new ZodiacParams.AllZodiacs(), new Usecase.Callback<List<? extends Zodiac>>() {
			@Override
			public void onComplete(List<? extends Zodiac> zodiacs) {
				setSigns(rootView, zodiacs);
			}
			@Override
			public void onError(Failure failure) {
			}
		});
		
		mSexSelector.setOnSexClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onClick sets the selection before calling this listener, so isMale is non-null
				// here.
				if (getActivity() != null) ((CompatActivity)getActivity()).setSex(mSexSelector.isMale());
			}
		});
		
		// Registered here and removed in onDestroyView and onDetach, so the activity stops
		// updating a detached selector.
		if (getActivity() != null) {
			((CompatActivity)getActivity()).addOnSexChangedListener(mSexSelector);
		}
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		if (getActivity() != null) {
			((CompatActivity)getActivity()).removeOnSexChangedListener(mSexSelector);
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		if (getActivity() != null) {
			((CompatActivity)getActivity()).removeOnSexChangedListener(mSexSelector);
		}
		super.onDetach();
	}

	void setSigns(View rootView, List<? extends Zodiac> zodiacs) {
		// Both rows come from the sign_page layout; the cells are appended after any views the
		// rows already hold.
		final ViewGroup firstRow = rootView.findViewById(R.id.layout1);
		final ViewGroup secondRow = rootView.findViewById(R.id.layout2);

		ArrayList<CustomMenu.CustomMenuItem> items = CustomDialogSelectZodiak.createItemsArray(rootView.getContext(), zodiacs);
		// Items 0–5 go to the first row and items 6–11 to the second. With 8 items, for example,
		// the first row gets 6 and the second gets 2; any items past the twelfth are not shown.
		for (int i = 0; i < 6; i++) {
			if (i < items.size()) createSign(firstRow, items.get(i));
		}
		
		for (int i = 6; i < 12; i++) {
			if (i < items.size()) createSign(secondRow, items.get(i));
		}

	}

}
