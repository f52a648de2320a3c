/*
 * Sealed user arguments: main, social or one user by id, saving, creating from day, month and
 * year, or friend filtering.
 */
package ru.pelraro.horo.android.domain.usecase

import ru.pelraro.horo.android.domain.model.User

sealed class UserParams : Params.AdvancedParams() {
    object MainUser : UserParams()
    object SocialUsers : UserParams()
    data class SpecificUser(val userId: String) : UserParams()
    data class SaveUser(val user: User) : UserParams()
    data class CreateUser(val day: Int, val month: Int, val year: Int) : UserParams()
    /**
     * Plain class, so its instances compare by identity.
     */
    class FriendFilter(val zodiacName: String, val friendName: String) : UserParams()
}
