/*
 * Drop-down list of zodiac signs shown in a PopupWindow below an anchor view. The class is itself
 * the ListView adapter: it reuses the row rendering of CustomMenu.BaseItemsAdapter and never
 * highlights a row. Each show call rebuilds the items and creates a new popup. A tap hides the
 * popup and then passes the chosen Zodiac to onZodiacSelected.
 */
package ru.pelraro.horo.android.dialogs;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.ui.widgets.ViewUtils;

public abstract class PopupZodiacSigns extends CustomMenu.BaseItemsAdapter implements AdapterView.OnItemClickListener {
    /**
     * Set by show; the adapter methods read it, so show must run before the list asks for rows.
     */
    private ArrayList<CustomMenu.CustomMenuItem> mMenuItems;
    private PopupWindow mPopup;

    @Override
    protected int getSelection() {
        return -1;
    }
    @Override
    protected ArrayList<CustomMenu.CustomMenuItem> getMenuItems() {
        return mMenuItems;
    }

    public abstract void onZodiacSelected(Zodiac selectedZodiac);

    public boolean hide() {
        // Returns true only when a showing popup was dismissed, and false when there is no popup
        // or it is already closed.
        if (isShown()) {
            mPopup.dismiss();
            return true;
        }

        return false;
    }

    public boolean isShown() {
        return mPopup != null && mPopup.isShowing();
    }

    public void show(View anchor, List<? extends Zodiac> zodiacs) {
        mMenuItems = CustomDialogSelectZodiak.createItemsArray(HoroApp.instance(), zodiacs);

        ListView list = new ListView(HoroApp.instance());
        list.setDividerHeight(0);
        list.setAdapter(this);
        list.setOnItemClickListener(this);
        list.setBackgroundColor(0x00000000);

        Rect rc = new Rect();
        anchor.getGlobalVisibleRect(rc);

        // The height runs from the anchor's bottom edge to the screen bottom. An anchor bottom at
        // 300px on a 1920px screen gives 1620px, and the width is fixed at 200dp.
        int top = rc.bottom;
        int screenHeight = HoroApp.instance().getResources().getDisplayMetrics().heightPixels;
        int h = screenHeight - top;
        int w = ViewUtils.dpToPx(200);

        mPopup = new PopupWindow(list, w, h);
        // A background drawable together with focus and outside touch lets a tap outside the list
        // dismiss the popup.
        mPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);

        mPopup.showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hide();
        // The tag set in getView supplies the item, and its param is the Zodiac stored by
        // createItemsArray.
        onZodiacSelected((Zodiac) ((CustomMenu.CustomMenuItem) view.getTag()).param);
    }
}
