/*
 * Picks a user's zodiac sign, either a forced sign or one found by checking the birth date against
 * a table of sign start dates.
 */
package ru.pelraro.horo.android.data

import java.util.GregorianCalendar

import ru.pelraro.horo.android.data.storage.raw.ZodiacDataRow
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.model.Zodiac

fun getZodiacForUser(user: User, zodiacs: List<Zodiac>, zodiacDates: List<ZodiacDataRow>): Zodiac {
    // A nonzero forced ID wins over the birth date; first throws if no sign has that ID.
    if (user.pForceZodiacSignId != 0) {
        return zodiacs.first { it.sign_id == user.pForceZodiacSignId }
    }

    return getZodiacForUserBday(user.bdate_day, user.bdate_month, user.bdate_year, zodiacs, zodiacDates)
}

fun getZodiacForUserBday(day: Int, month: Int, year: Int, zodiacs: List<Zodiac>, zodiacDates: List<ZodiacDataRow>): Zodiac {
    val currentCalendar = GregorianCalendar(year, month, day)
    // Expects zodiacDates in date order. The sign is taken from the row before the first date
    // later than the birthday. If that is the first row, or no row is later, the result is
    // zodiacs[0].
    zodiacDates.forEachIndexed { index, zodiacDataRow ->
        if (currentCalendar.before(zodiacDataRow.calendar)) {
            return if (index != 0) {
                val id = zodiacDates[index - 1].signId
                zodiacs.firstOrNull { it.sign_id == id } ?: zodiacs[0]
            } else {
                zodiacs[0]
            }
        }
    }
    return zodiacs[0]
}
