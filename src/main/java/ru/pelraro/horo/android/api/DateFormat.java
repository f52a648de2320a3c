/*
 * Formats times and dates as text and holds a lazily created singleton with two Gregorian
 * calendars whose time zone can be reset to the device default. Static helpers render a calendar
 * as "HH:mm" or "dd.MM.yyyy", a millisecond time as "yyyy-MM-dd", or cut the "GMT±hhmm" part from
 * a formatted timestamp. updateTimeZone touches the calendars only under the same class lock that
 * guards creation.
 */
package ru.pelraro.horo.android.api;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormat {

    private static final SimpleDateFormat mSimpleDateFormatDayAndMonthAndYear = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DateFormat mInstance;

    private DateFormat() {
    }

    public static DateFormat getInstance() {
        if (mInstance == null) {
            synchronized (DateFormat.class) {
                if (mInstance == null) {
                    mInstance = new DateFormat();
                }
            }
        }
        return mInstance;
    }

    /**
     * Does nothing if getInstance has never been called, so it never creates the instance as a
     * side effect.
     */
    public static void updateTimeZone() {
        synchronized (DateFormat.class) {
            if (mInstance != null) {
                getInstance().updateTimeZoneImpl();
            }
        }
    }

    private void updateTimeZoneImpl() {
        m_now.setTimeZone(TimeZone.getDefault());
        m_use.setTimeZone(TimeZone.getDefault());
    }

    private GregorianCalendar m_now = new GregorianCalendar();
    private GregorianCalendar m_use = new GregorianCalendar();

    private static String getTodayDate(GregorianCalendar gc) {

        // HOUR_OF_DAY runs 0 to 23, and single digits get a leading zero, so 9:05 gives "09:05".
        int hours = gc.get(GregorianCalendar.HOUR_OF_DAY);
        int min = gc.get(GregorianCalendar.MINUTE);
        StringBuffer result = new StringBuffer();
        if (hours < 10) result.append('0');
        result.append(hours).append(':');
        if (min < 10) result.append('0');
        result.append(min);
        return result.toString();
    }

    private static String getAnotherYearDate(GregorianCalendar calendar) {
        return mSimpleDateFormatDayAndMonthAndYear.format(calendar.getTime());
    }

    /**
     * Converts UTC in milliseconds to timezone string like "GMT+0300"
     *
     * @param inputUtc - milliseconds form 1.1.1970 UTC
     * @return Timezone string like "GMT+0300"
     */

    public static String getTimeZone(long inputUtc) {
        SimpleDateFormat formater = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'Z", Locale.getDefault());
        String timezone = formater.format(inputUtc);
        // The quoted 'GMT' sits just before the Z offset, so text from its first occurrence to the
        // end is, for example, "GMT+0300".
        int index = timezone.indexOf("GMT");
        return timezone.substring(index, timezone.length());
    }

    private static String getDay(long time) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        return formater.format(time);
    }

}
