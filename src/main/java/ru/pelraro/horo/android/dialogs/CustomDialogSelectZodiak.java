/*
 * Menu dialog for picking a zodiac sign from a supplied list. Static helpers turn signs into menu
 * items (localized name, small image, and the Zodiac itself as param) and find a sign's position
 * or object by sign_id; PopupZodiacSigns also reuses createItemsArray. The constructor assigns the
 * fields before prepare, because building the rows calls getMenuItems and getSelection, which read
 * them.
 */
package ru.pelraro.horo.android.dialogs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.domain.model.Zodiac;

public abstract class CustomDialogSelectZodiak extends CustomMenu {

    private final Zodiac mSelectedZodiak;
    private final List<? extends Zodiac> mZodiacs;

    public CustomDialogSelectZodiak(Context context, Zodiac selectedZodiac, List<? extends Zodiac> zodiacs) {
        super(context);
        mSelectedZodiak = selectedZodiac;
        mZodiacs = zodiacs;
        prepare();
    }

    @Override
    public String getDialogTitle() {
        return getContext().getString(R.string.select_zodiak);
    }

    public static ArrayList<CustomMenu.CustomMenuItem> createItemsArray(Context context, List<? extends Zodiac> zodiacs) {
        ArrayList<CustomMenu.CustomMenuItem> res = new ArrayList<CustomMenu.CustomMenuItem>();

        if (zodiacs.isEmpty())
            return res;
        for (Zodiac zodiac : zodiacs)
            res.add(new CustomMenu.CustomMenuItem(zodiac.getLocalizedName(), HoroTools.getSmallImage(zodiac), zodiac));
        return res;
    }

    /**
     * Matches by sign_id rather than by identity, so an equal sign taken from another list still
     * finds its row. A null or absent sign returns -1, which leaves no row highlighted.
     */
    public static int getSelectedPos(Context context, Zodiac mySign, List<? extends Zodiac> zodiacs) {
        if (mySign == null)
            return -1;
        for (int n = 0; n < zodiacs.size(); n++) {
            if (zodiacs.get(n).sign_id == mySign.sign_id)
                return n;
        }

        return -1;
    }

    /**
     * Linear scan that returns the first zodiac with the given sign_id, or null when none matches.
     */
    public static Zodiac getZodiakBySign(Context context, int sign, List<Zodiac> zodiacs) {
        for (Zodiac value : zodiacs) {
            if (value.sign_id == sign)
                return value;
        }
        return null;
    }


    @Override
    public ArrayList<CustomMenuItem> getMenuItems(Context context) {
       return createItemsArray(context, mZodiacs);
    }

    /**
     * Ignores the items argument and recomputes the position from the stored sign and list. This
     * works because createItemsArray keeps the list order.
     */
    @Override
    public int getSelection(ArrayList<CustomMenu.CustomMenuItem> items) {
        return getSelectedPos(getContext(), mSelectedZodiak, mZodiacs);
    }

    @Override
    public boolean onItemSelected(CustomMenuItem item) {
        // param holds the Zodiac that createItemsArray stored in the item.
        onZodiakSelected((Zodiac) item.param);
        return true;
    }

    public abstract void onZodiakSelected(Zodiac zodiac);
}
