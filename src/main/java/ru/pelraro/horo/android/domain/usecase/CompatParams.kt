/*
 * Carries two boolean flags and two integers, z1 and z2, for a compatibility lookup.
 */
package ru.pelraro.horo.android.domain.usecase

sealed class CompatParams : Params.AdvancedParams() {
    data class GetCompatibility(val male: Boolean, val z1: Int, val z2: Int, val gay: Boolean): CompatParams()
}
