/*
 * Profile fields that may all be null except gender; accountType defaults to
 * AuthorizerFactory.Type.NON when a constructor call leaves it out.
 */
package ru.pelraro.horo.android.data.remote.dto

import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory

data class UserTO(
    val id: String?,
    val firstName: String?,
    val lastName: String?,
    val birthday: String?,
    val imageHref: String?,
    val gender: Int,
    val accountType: AuthorizerFactory.Type = AuthorizerFactory.Type.NON
)
