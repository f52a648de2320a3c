package ru.pelraro.horo.android.di.submodules

import b8.a_2
import ru.pelraro.horo.android.domain.interactor.social.UpdateProfilesAndFriends

object UpdateProfilesAndFriendsDefinition : Function2<a_2, y7.a_2, UpdateProfilesAndFriends> {
    /**
     * Ignores scope and parameters. The interactor has no dependencies to resolve.
     */
    override fun invoke(scope: a_2, parameters: y7.a_2): UpdateProfilesAndFriends = UpdateProfilesAndFriends()
}
