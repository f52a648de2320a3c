/*
 * Background cursor loader that queries the friends table for the current user's friends with a
 * known birth day and month, ordered by name. Filters are set before loading: a target zodiac from
 * the constructor, and optional name and sex filters from the setters. Each one adds an AND
 * condition to the DbUtils.Select builder. The loader returns null when the data source has no
 * database or no user.
 */
package ru.pelraro.horo.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.db.DbUtils;
import ru.pelraro.horo.android.db.HoroDataSource;
import ru.pelraro.horo.android.db.User;

public class FriendsCursorLoader extends SimpleCursorLoader {

    private String mTargetZodiac;
    private String mNameFilter;
    /**
     * null means no sex filter, true selects male and false selects female.
     */
    Boolean mSexMaleFilter;

    public FriendsCursorLoader(Context context, String targetZodiac) {
        super(context);

        mTargetZodiac = targetZodiac;
    }

    @Override
    public Cursor loadInBackground() {
        final HoroDataSource source = ((HoroApp) getContext().getApplicationContext()).getHoroDataSource();

        final SQLiteDatabase db =  source.getDb();
        User user = source.getUser();
        if (db == null || user == null) {
            // Returning null instead of a cursor signals that the data source is not ready.
            return null;
        }

        String[] columns = new String[] {
                "_id",
                "name",
                "bitmap",
                "bdate_day",
                "COLUMN_ZODIAC_NAME",
                "bdate_month",
                "bdate_year",
                "COLUMN_SEX",
                "COLUMN_BDSEX",
                "user_id" };
        
        // Excludes the user's own row, rows marked as accounts, and rows whose birth day or month
        // is stored as -1.
        DbUtils.Select select = new DbUtils.Select("friends").columns(columns).where().notEqual("user_id", user.id)
                .and().eq("is_account", "0").and().notEqual("bdate_day", -1)
                .and().notEqual("bdate_month", -1);
        
        if (mTargetZodiac != null) {
            select.and().eq("COLUMN_ZODIAC_NAME", mTargetZodiac);
        } else {
            // With no target zodiac, every zodiac is allowed except rows stored as undefined.
            select.and().notEqual("COLUMN_ZODIAC_NAME", "undefined");
        }
        
        if (!TextUtils.isEmpty(mNameFilter)) {
            // Matches a substring without regard to case against the name_lower column. For
            // example, the filter "Ann" becomes the pattern %ann%.
            select.and().like("name_lower", "%"+mNameFilter.toLowerCase()+"%");
        }
        
        if (mSexMaleFilter != null) {
            CharSequence[] languages = HoroTools.getAnotherLocaleTexts("ru", R.string.male_born, R.string.female_born);
            // Requires a known sex, and then either an exact COLUMN_SEX match or a COLUMN_BDSEX
            // value that starts with the Russian male_born or female_born text. The bracket calls
            // wrap the OR so that it stays inside the AND chain.
            select.and().notEqual("COLUMN_SEX", User.UNKNOWN_SEX).and().bracket(true).eq("COLUMN_SEX", mSexMaleFilter ? User.MALE : User.FEMALE)
                    .or().like("COLUMN_BDSEX", new StringBuilder().append(mSexMaleFilter?languages[0].toString():languages[1].toString()).append('%').toString()).bracket(false);
        }
        select.orderBy("name", true);
        
        
        return select.selectOrNull(db);
    }

    public void setSexMaleFilter(Boolean sexMaleFilter) {
        mSexMaleFilter = sexMaleFilter;
    }

    public void setNameFilter(String nameFilter) {
        // Removes quotes, equals signs and question marks before the text is put into the LIKE
        // pattern. A null argument throws NullPointerException.
        String name = nameFilter.replace("'", "").replace("\"", "").replace("=", "").replace("?", "");
        mNameFilter = name;
    }
}
