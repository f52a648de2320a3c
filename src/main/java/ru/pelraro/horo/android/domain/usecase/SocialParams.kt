/*
 * Sealed social arguments: fetch by a Token, or delete a profile by user id.
 */
package ru.pelraro.horo.android.domain.usecase

import ru.pelraro.horo.android.domain.model.Token

sealed class SocialParams : Params.AdvancedParams() {
    data class FetchByToken(val token: Token) : SocialParams()
    data class DeleteProfile(val userId: String) : SocialParams()
}
