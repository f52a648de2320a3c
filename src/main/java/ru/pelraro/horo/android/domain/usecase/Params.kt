/*
 * Root parameter types; other parameter families extend AdvancedParams.
 */
package ru.pelraro.horo.android.domain.usecase

sealed class Params {
    data class bySignId(val signId: Int) : Params()

    class Void : Params()

    abstract class AdvancedParams: Params()
}
