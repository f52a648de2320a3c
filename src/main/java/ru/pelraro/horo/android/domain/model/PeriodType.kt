/*
 * Lists period kinds, each with a string tag, and maps integer indices to kinds.
 */
package ru.pelraro.horo.android.domain.model

enum class PeriodType(val type: String) {
    TODAY("today"),
    TOMORROW("tomorrow"),
    MONTH("month"),
    YEAR("year"),
    YEAR_1("year1"),
    YEAR_2("year2"),
    YESTERDAY("yesterday"),
    WEEK("week"),
    UNKNOWN("unknown")
    ;

    /**
     * Returns the tag rather than the constant name, so YEAR_1 prints as "year1".
     */
    override fun toString(): String {
        return type
    }

    companion object {
        /**
         * Overloads the built-in valueOf(String): 0 gives YESTERDAY and 3 gives WEEK; no index
         * yields YEAR, and indices outside 0..6 give UNKNOWN.
         */
        fun valueOf(i: Int): PeriodType {
            return when (i) {
                0 -> YESTERDAY
                1 -> TODAY
                2 -> TOMORROW
                3 -> WEEK
                4 -> MONTH
                5 -> YEAR_1
                6 -> YEAR_2
                else -> UNKNOWN
            }
        }
    }
}
