/*
 * Stores content languages as code and name rows in the languages table, with static schema hooks
 * that MySQLiteHelper calls. saveLanguages empties the table, then inserts each entry inside a
 * DbUtils.Transaction. getAllLanguages and getLanguageByCode read rows back through getLang, which
 * uses column positions. getHardcodedLanguages builds a fixed five-entry list without touching the
 * database.
 */
package ru.pelraro.horo.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguagesTable extends BaseTable {
    public static final String CODE = "code";
    public static final String NAME = "name";

    public static final String TABLE_NAME = "languages";

    public static void onCreate(SQLiteDatabase db) {
        new DbUtils.CreateTable(TABLE_NAME, true)
                .addRow(CODE, "TEXT")
                .addRow(NAME, "TEXT")
                .create(db);
    }

    public static void onUpgrade(SQLiteDatabase db) {
        // Drops and recreates the table, losing its rows. MySQLiteHelper.onUpgrade calls this on
        // every path, so stored languages are cleared on every upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        LanguagesTable.onCreate(db);
    }

    @Override
    public String getTableName(){
        return TABLE_NAME;
    }

    public boolean saveLanguages(LanguageList list){
        return saveLanguages(list.content_languages);
    }

    public boolean saveLanguages(final List<Language> langs){
        // The delete runs before the transaction begins; only the inserts are grouped inside it.
        select().deleteOpt(getDb());
        return new DbUtils.Transaction(getDb()){
            @Override
            public void call(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                for (Language lang : langs){
                    // One ContentValues object is reused across entries, and clearing it each pass
                    // keeps fields from carrying over to the next entry.
                    values.clear();
                    values.put(CODE, lang.code);
                    values.put(NAME, lang.name);

                    db.insert(getTableName(), CODE, values);
                }
            }
        }.execute();
    }

    private final Language getLang(Cursor c){
        // Position 0 is the code and position 1 is the name, following the order the columns were
        // created in onCreate.
        return new Language(c.getString(0), c.getString(1));
    }

    public List<Language> getAllLanguages(){
        List<Language> res = new ArrayList<Language>();
        // A null cursor gives an empty list. A Throwable during reading is printed and swallowed,
        // and the rows read so far are returned.
        Cursor c = select().selectOrNull(getDb());
        if (c!=null){
            try{
                if (c.moveToFirst()) {
                    do{
                        res.add(getLang(c));
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Throwable t) {t.printStackTrace();}

        }
        return res;
    }

    public Language getLanguageByCode(String code){
        Language res = null;
        // Returns the first row whose code matches exactly, or null when none matches.
        Cursor c = select().where().eq(CODE, code).selectOrNull(getDb());
        if (c!=null){
            if (c.moveToFirst())
                res = getLang(c);
            c.close();
        }
        return res;
    }

    public static List<Language> getHardcodedLanguages() {
        List<Language> result = new ArrayList<Language>();
        result.add(new Language("en", "English"));
        result.add(new Language("es", "Espa\u00f1ol"));
        result.add(new Language("fr", "Fran\u00e7ais"));
        result.add(new Language("it", "Italiano"));
        result.add(new Language("ru", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439"));
        return result;
    }

    public static class LanguageList {
        public List<Language> content_languages;
    }

    public static class Language {

        public String code;
        public String name;


        public Language(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public boolean isRussian(){
            // Uses contains, not equals, so a code such as ru-RU also counts as Russian; the same
            // holds for the English and Spanish checks.
            return code.contains("ru");
        }

        public boolean isEnglish(){
            return code.contains("en");
        }

        public boolean isSpanish(){
            return code.contains("es");
        }

        @Override
        public String toString() {
            // Renders as the name followed by the code in brackets, for example English [en].
            // Locale.US keeps the formatting independent of the device locale.
            return String.format(Locale.US, "%s [%s]", name, code);
        }
    }

}
