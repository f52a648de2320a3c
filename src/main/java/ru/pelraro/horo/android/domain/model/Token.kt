/*
 * Holds a user's token and refresh token for one authorization type. Equality and hashing both use
 * all four fields, so two instances with the same values match as map keys.
 */
package ru.pelraro.horo.android.domain.model

import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory

class Token(val userId: String, val authType: AuthorizerFactory.Type, val token: String?, val refreshToken: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // Comparing runtime classes means an instance of a subclass never equals a Token, even
        // when every field matches.
        if (other?.javaClass != javaClass)
            return false
        other as Token
        if (this.userId != other.userId)
            return false
        if (this.authType != other.authType)
            return false
        if (this.token != other.token)
            return false
        if (this.refreshToken != other.refreshToken)
            return false
        return true
    }

    /**
     * Folds the fields in with the multiplier 31, in the same order equals checks them. A null
     * token or refresh token counts as 0, so equal tokens always hash alike.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + authType.hashCode()
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (refreshToken?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "Token(userId='$userId', authType=$authType, token='$token', refreshToken=$refreshToken)"
}
