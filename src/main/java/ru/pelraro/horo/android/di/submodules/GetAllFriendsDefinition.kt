package ru.pelraro.horo.android.di.submodules

import b8.a_2
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.interactor.social.GetAllFriends
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetAllFriendsDefinition : Function2<a_2, y7.a_2, GetAllFriends> {
    /**
     * Resolves ApplicationExecutors and SocialRepository without a key, each time this definition
     * runs.
     */
    override fun invoke(scope: a_2, parameters: y7.a_2): GetAllFriends = GetAllFriends(scope.f<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.f<SocialRepository>(SocialRepository::class, null, null))
}
