/*
 * Sealed token arguments: save one Token, or request all tokens.
 */
package ru.pelraro.horo.android.domain.usecase

import ru.pelraro.horo.android.domain.model.Token

sealed class TokenParams : Params.AdvancedParams() {
    data class Save(val token: Token) : TokenParams()
    class GetAllTokens() : TokenParams()
}
