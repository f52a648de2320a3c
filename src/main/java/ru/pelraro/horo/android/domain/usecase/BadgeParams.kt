/*
 * Parameters that either reset the badge counter or raise it by count.
 */
package ru.pelraro.horo.android.domain.usecase

sealed class BadgeParams : Params.AdvancedParams() {
    class clearCounter : BadgeParams()

    data class incrementCounterBy(val count: Int) : BadgeParams()
}
