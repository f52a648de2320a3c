/*
 * Maps forecast slots, from yesterday through the second year, onto Prognoz fields.
 * LongPrognozList keeps one field per slot, read and written by slot name through getPrognozByType
 * and setPrognoz, and the two year slots fall back to the year list when their fields are null.
 * DATES sets the order that every loop walks, and getCachedLongPrognozList fills a list by asking
 * the app data for each slot in turn.
 */
package ru.pelraro.horo.android.domain.model;

import java.util.ArrayList;

public class LongPrognoz {
    public static final String YESTERDAY = "yesterday";
    public static final String TODAY = "today";
    public static final String TOMORROW = "tomorrow";
    public static final String WEEK = "week";
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String YEAR1 = "year1";
    public static final String YEAR2 = "year2";

    /**
     * Seven slots in display order; "year" is absent because it aliases year1 in both lookups.
     */
    public static final String[] DATES = new String[]{
            YESTERDAY,
            TODAY,
            TOMORROW,
            WEEK,
            MONTH,
            YEAR1,
            YEAR2,
    };

    public String type;
    public String url;

    private LongPrognoz(String type) {
        this.type = type;
    }

    /** The sign's forecasts that the old tables hold, each under its slot (its virtual date). */
    public static LongPrognozList getCachedLongPrognozList(int signId) {
        LongPrognozList list = new LongPrognozList();
        for (String date : DATES) {
            list.setPrognoz(date, ru.pelraro.horo.android.HoroApp.getData().getPrognoz(date, signId));
        }
        return list;
    }

    public static class LongPrognozList {
        public Prognoz yesterday;
        public Prognoz today;
        public Prognoz tomorrow;
        public Prognoz week;
        public Prognoz month;
        public Prognoz year1;
        public Prognoz year2;
        public ArrayList<Prognoz> year = new ArrayList<>();

        /**
         * Returns null for an unknown type or an empty slot. Example: with year1 null and year
         * holding two entries, "year1" yields year.get(0) and "year2" yields year.get(1).
         */
        public Prognoz getPrognozByType(String type) {
            Prognoz prognoz = null;
            if (YESTERDAY.equals(type)) {
                prognoz = yesterday;
            } else if (TODAY.equals(type)) {
                prognoz = today;
            } else if (TOMORROW.equals(type)) {
                prognoz = tomorrow;
            } else if (WEEK.equals(type)) {
                prognoz = week;
            } else if (MONTH.equals(type)) {
                prognoz = month;
            } else if (YEAR.equals(type) || YEAR1.equals(type)) {

                if (year1 != null) {
                    prognoz = year1;
                } else if (year != null && year.size() > 0) {
                    prognoz = year.get(0);
                }
            } else if (YEAR2.equals(type)) {
                if (year2 != null) {
                    prognoz = year2;
                } else if (year != null && year.size() > 1) {
                    prognoz = year.get(1);
                }
            }
            return prognoz;
        }

        /**
         * Unknown types are ignored, and the year list is never written here, so fallback entries
         * survive any call.
         */
        public void setPrognoz(String type, Prognoz prognoz) {
            if (YESTERDAY.equals(type)) {
                yesterday = prognoz;
            } else if (TODAY.equals(type)) {
                today = prognoz;
            } else if (TOMORROW.equals(type)) {
                tomorrow = prognoz;
            } else if (WEEK.equals(type)) {
                week = prognoz;
            } else if (MONTH.equals(type)) {
                month = prognoz;
            } else if (YEAR.equals(type) || YEAR1.equals(type)) {
                year1 = prognoz;

            } else if (YEAR2.equals(type)) {
                year2 = prognoz;
            }
        }

        /**
         * Nulls the seven slot fields only; entries in the year list stay, so year1 and year2
         * lookups may still return them.
         */
        public void setEmpty() {
            for (String date : DATES) {
                setPrognoz(date, null);
            }
        }

        /**
         * True when no slot, fallback included, holds a Prognoz with non-empty text.
         */
        public boolean isEmpty() {
            ArrayList<Prognoz> array = getArray();
            return array.isEmpty();
        }

        /**
         * Collects usable forecasts in DATES order, dropping null ones and those with empty text.
         */
        public ArrayList<Prognoz> getArray() {
            ArrayList<Prognoz> array = new ArrayList<>();
            for (String date : DATES) {
                Prognoz prognoz = getPrognozByType(date);
                if (Prognoz.isOk(prognoz)) {
                    array.add(prognoz);
                }
            }
            return array;
        }

        /**
         * Fills every slot with a fresh Prognoz sharing the given date and sign; only today gets
         * the text, so getArray afterwards yields just that entry when the text is non-empty. The
         * year slots become non-null, which hides any year list fallback. The argument must be
         * non-null.
         */
        public void setTodayPrognoz(Prognoz prognoz) {
            for (String date : DATES) {
                Prognoz newProg = new Prognoz();
                newProg.text = TODAY.equals(date)?prognoz.text:"";
                newProg.prognozTimeStamp = System.currentTimeMillis();
                newProg.date = prognoz.date;
                newProg.virtualDate = date;
                newProg.sign_id = prognoz.sign_id;
                setPrognoz(date, newProg);
            }
        }

        /**
         * Stamps each reachable Prognoz with its slot name, including year list entries reached
         * through the fallback.
         */
        public void normalizeVirtualDates() {
            for (String date : DATES) {
                Prognoz prognoz = getPrognozByType(date);
                if (prognoz != null) prognoz.virtualDate = date;
            }
        }
    }
}
