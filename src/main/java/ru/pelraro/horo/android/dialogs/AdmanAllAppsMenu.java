/*
 * A menu dialog titled with the all-apps string resource, which offers no entries of its own and
 * treats every selection as handled; the constructor runs the base class's prepare() once the base
 * setup is done.
 */
package ru.pelraro.horo.android.dialogs;

import android.content.Context;

import java.util.ArrayList;

import ru.pelraro.horo.android.R;

public class AdmanAllAppsMenu extends CustomMenu {

	public AdmanAllAppsMenu(Context context) {
		super(context);
		prepare();
	}

	@Override
	public ArrayList<CustomMenuItem> getMenuItems(Context context) {
		// A new empty list is returned on each call, so the dialog lists nothing.
		return new ArrayList<CustomMenu.CustomMenuItem>();
	}

	@Override
	public boolean onItemSelected(CustomMenuItem selected) {
		return true;
	}

	@Override
	public String getDialogTitle() {
		return getContext().getString(R.string.all_apps);
	}

}
