/*
 * Holds one row of the sign date table, a sign id and a date, parsed from a text line by
 * fromString and turned into a Calendar when asked. toString writes signId and the date in the
 * same space-and-dash form as the line's first two tokens.
 */
package ru.pelraro.horo.android.data.storage.raw

import java.util.Calendar
import java.util.GregorianCalendar

class ZodiacDataRow(
        val signId: Int = 0,
        val year: Int = 0,
        val mon: Int = 0,
        val day: Int = 0
) {

    /**
     * Builds a new Calendar on each access; mon goes to GregorianCalendar unchanged, and that
     * class counts months from 0.
     */
    val calendar: Calendar
        get() = GregorianCalendar(year, mon, day)

    override fun toString(): String = "$signId $year-$mon-$day"

    companion object {
        /**
         * Needs exactly three space-separated tokens but reads only the first two: for example, "5
         * 2021-3-20 x" gives signId 5, year 2021, mon 3 and day 20. A wrong token count throws
         * IllegalArgumentException, non-numeric parts throw NumberFormatException, and a date with
         * fewer than three parts fails when indexed.
         */
        fun fromString(str: String): ZodiacDataRow {
            val elementsArray = str.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (elementsArray.size != 3) {
                throw IllegalArgumentException("wrong element size")
            }

            val dateArray = elementsArray[1].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val signId = Integer.parseInt(elementsArray[0])
            val year = Integer.parseInt(dateArray[0])
            val month = Integer.parseInt(dateArray[1])
            val day = Integer.parseInt(dateArray[2])

            return ZodiacDataRow(signId, year, month, day)
        }
    }
}
