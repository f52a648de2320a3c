/*
 * One forecast text for a sign, with its date, slot name and fetch time; isOk tests usability, and
 * equals and hashCode cover the same six fields.
 */
package ru.pelraro.horo.android.domain.model;

import android.text.TextUtils;

import ru.pelraro.horo.android.HoroTools;

public class Prognoz {
    public String url;
    public String text;
    public int sign_id;
    public String date;
    public String virtualDate;
    /**
     * Defaults to -1 until a time is assigned.
     */
    public long prognozTimeStamp = -1;

    /**
     * Usable means non-null with text that is neither null nor empty.
     */
    public static boolean isOk(Prognoz prognoz) {
        return prognoz != null && !TextUtils.isEmpty(prognoz.text);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Prognoz prognoz = (Prognoz) o;

        if (sign_id != prognoz.sign_id) return false;
        if (prognozTimeStamp != prognoz.prognozTimeStamp)
            return false;
        if (url != null ? !url.equals(prognoz.url) : prognoz.url != null) return false;
        if (text != null ? !text.equals(prognoz.text) : prognoz.text != null) return false;
        if (date != null ? !date.equals(prognoz.date) : prognoz.date != null) return false;
        return virtualDate != null ? virtualDate.equals(prognoz.virtualDate) : prognoz.virtualDate == null;

    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + sign_id;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (virtualDate != null ? virtualDate.hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XORing its high and low halves, the usual Long
        // hash.
        result = 31 * result + (int) (prognozTimeStamp ^ (prognozTimeStamp >>> 32));
        return result;
    }

    public boolean isForSign(int id) {
        return sign_id == id;
    }

    /**
     * Empty text fails first; otherwise the stored date must equal the current time formatted by
     * HoroTools.getDateHoroFormat, so both strings must share that format.
     */
    public boolean isForToday() {
        if (TextUtils.isEmpty(text)) return false;
        String str = HoroTools.getDateHoroFormat(System.currentTimeMillis());
        return str.equals(date);
    }

    @Override
    public String toString() {
        return "proznoz: sign_id: " + sign_id + " date: " + date + " virtDate: " + virtualDate + " text: " + text;
    }
}
