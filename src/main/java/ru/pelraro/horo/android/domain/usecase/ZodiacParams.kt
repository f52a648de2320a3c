/*
 * Sealed zodiac lookups: by a day, month and year date, by sign id, or all signs.
 */
package ru.pelraro.horo.android.domain.usecase

sealed class ZodiacParams : Params.AdvancedParams() {
    data class ByDate(val day: Int, val month: Int, val year: Int) : ZodiacParams()
    data class BySignId(val signId: Int) : ZodiacParams()
    class AllZodiacs : ZodiacParams()
}
