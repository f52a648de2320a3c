/*
 * Dialog that shows a vertical list of tappable rows built from CustomMenuItem entries.
 * setContentViewToContainer, reached through prepare, asks the subclass for the items and the
 * selected index, then uses ItemsAdapter to create one SettingsItem view per item, tagged with
 * that item. A tap calls onItemSelected, and the dialog dismisses when that returns true.
 * BaseItemsAdapter is also reused by PopupZodiacSigns for its ListView. show builds the views
 * lazily if prepare has not run yet.
 */
package ru.pelraro.horo.android.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.ui.widgets.SettingsItem;

public abstract class CustomMenu extends CustomDialog implements AdapterView.OnItemClickListener {

    /**
     * Row model holding the display text, an image resource, and an arbitrary param that is handed
     * back to the selection handler.
     */
    public static class CustomMenuItem {

        public String text;
        public int imageRes;
        public Object param;

        public CustomMenuItem(String title, int icon, Object pram) {
            text = title;
            imageRes = icon;
            param = pram;
        }
    }

    public abstract static class BaseItemsAdapter extends BaseAdapter {
        protected abstract ArrayList<CustomMenuItem> getMenuItems();
        protected abstract int getSelection();

        @Override
        public int getCount() {
            return getMenuItems().size();
        }

        @Override
        public Object getItem(int position) {
            return getMenuItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; handlers identify rows by the view tag instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null)
                view = new SettingsItem(HoroApp.instance(), 6);

            SettingsItem settingsItem = (SettingsItem) view;
            CustomMenuItem item = getMenuItems().get(position);

            settingsItem.setTitle(item.text);
            settingsItem.setImageResource(item.imageRes);

            settingsItem.setShowDelimeters(3);
            settingsItem.setItemSelected(getSelection() == position);

            // onClick and onItemClick recover the item from this tag, so it is set on every call,
            // including for recycled views.
            view.setTag(item);

            return view;
        }
    }

    /**
     * Inner class, so it reads the enclosing dialog's mMenuItems and mSelection, which
     * setContentViewToContainer fills before creating it.
     */
    public class ItemsAdapter extends BaseItemsAdapter {

        @Override
        protected final ArrayList<CustomMenuItem> getMenuItems() {
            return mMenuItems;
        }

        @Override
        protected int getSelection() {
            return mSelection;
        }
    }

    LinearLayout mContainer;
    ItemsAdapter mAdapt;
    ArrayList<CustomMenuItem> mMenuItems;
    /**
     * -1 highlights no row, because no position equals it.
     */
    int mSelection = -1;

    public CustomMenu(Context context) {
        super(context);
    }

    public abstract ArrayList<CustomMenuItem> getMenuItems(Context context);
    public int getSelection(ArrayList<CustomMenuItem> items) {
        return mSelection;
    }
    public abstract boolean onItemSelected(CustomMenuItem item);

    @Override
    public void onClick(View view) {
        // Row views carry a CustomMenuItem tag. The top container has none, so its click falls
        // through to the base close handling.
        if (view.getTag() instanceof CustomMenuItem) {
            if (onItemSelected((CustomMenuItem) view.getTag()))
                dismiss();
        } else
            super.onClick(view);
    }

    /**
     * Gives the same outcome as onClick for a row hosted in an AdapterView, using the tag set in
     * getView.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemSelected((CustomMenuItem) view.getTag()))
            dismiss();
    }

    @Override
    protected void prepare() {
        // super.prepare must run first because it creates mTitle through makeView.
        super.prepare();
        mTitle.setTextColor(0xffffffff);
        HoroApp.setTypeface("Roboto-Bold.ttf", mTitle);
        mTitle.setBackgroundColor(0xff101113);
    }

    @Override
    public void setContentViewToContainer(ViewGroup container) {
        mMenuItems = getMenuItems(getContext());
        mSelection = getSelection(mMenuItems);

        mAdapt = new ItemsAdapter();

        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);

        // Iterating backwards while inserting at index 0 keeps the rows in list order. For three
        // items, row 2 goes in first, then row 1 before it, then row 0 before both.
        for (int n = mAdapt.getCount() - 1; n >= 0; n--) {
            View view = mAdapt.getView(n, null, null);
            view.setOnClickListener(this);

            mContainer.addView(view, 0);
        }

        container.addView(mContainer);
    }

    @Override
    public void show(){
        // Guards subclasses whose constructors do not call prepare, so the base show never posts
        // on a null container.
        if (mTopContainer == null)
            prepare();

        super.show();
    }

}
