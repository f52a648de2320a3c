/*
 * Menu dialog that lists the 24 whole hours of the day. The constructor stores the highlighted
 * hour before prepare builds the rows, and a tap passes the row's hour to onHourSelected.
 */
package ru.pelraro.horo.android.dialogs;

import android.content.Context;

import java.util.ArrayList;

import ru.pelraro.horo.android.R;

public abstract class CustomDialogSelectHour extends CustomMenu {

    public CustomDialogSelectHour(Context context, int selectedHour) {
        super(context);
        // This must be set before prepare, because setContentViewToContainer reads mSelection
        // through getSelection. Row n holds hour n, so hour 7 highlights the eighth row.
        mSelection = selectedHour;
        prepare();
    }

    @Override
    public String getDialogTitle() {
        return getContext().getString(R.string.pushes_hour);
    }
    @Override
    public ArrayList<CustomMenuItem> getMenuItems(Context context) {
        ArrayList<CustomMenuItem> res = new ArrayList<CustomMenuItem>();

        // For n = 7 the label is 07:00, the icon is 0 and the param is the boxed hour.
        for (int n = 0; n < 24; n++)
            res.add(new CustomMenuItem(String.format("%02d:%02d", n, 0), 0, n));

        return res;
    }

    @Override
    public boolean onItemSelected(CustomMenuItem item) {
        onHourSelected((Integer) item.param);
        return true;
    }

    public abstract void onHourSelected(int hour);
}
