package ru.pelraro.horo.android.di.submodules

import c8.c_2
import org.koin.core.definition.Kind
import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends
import ru.pelraro.horo.android.domain.interactor.social.GetFilteredFriends
import ru.pelraro.horo.android.domain.interactor.social.GetTokens
import ru.pelraro.horo.android.domain.interactor.social.UpdateProfilesAndFriends
import u7.d_2

/**
 * Registers the four social interactors. Each one is built by its matching Definition object, and
 * none of them takes a dependency from the scope.
 */
object SocialScopeDefinitions : (c_2) -> Unit {
    override fun invoke(scope: c_2) {
        // Each interactor is registered as a factory definition inside the scope
        val filteredFriendsModule = scope.a()
        val filteredFriendsQualifier = scope.b()
        // Koin's Factory kind builds a new instance on every request, so callers never share an
        // interactor. This one kind value serves all four registrations below.
        val kind = Kind.Factory
        val filteredFriendsBean = u7.a_2(filteredFriendsQualifier, GetFilteredFriends::class, null, GetFilteredFriendsDefinition, kind, emptyList())
        val filteredFriendsFactory = v7.a_2(filteredFriendsBean)
        filteredFriendsModule.f(filteredFriendsFactory)
        d_2(filteredFriendsModule, filteredFriendsFactory)

        val tokensModule = scope.a()
        val tokensQualifier = scope.b()
        val tokensBean = u7.a_2(tokensQualifier, GetTokens::class, null, GetTokensDefinition, kind, emptyList())
        val tokensFactory = v7.a_2(tokensBean)
        tokensModule.f(tokensFactory)
        d_2(tokensModule, tokensFactory)

        val fetchProfileModule = scope.a()
        val fetchProfileQualifier = scope.b()
        val fetchProfileBean = u7.a_2(fetchProfileQualifier, FetchProfileAndFriends::class, null, FetchProfileAndFriendsDefinition, kind, emptyList())
        val fetchProfileFactory = v7.a_2(fetchProfileBean)
        fetchProfileModule.f(fetchProfileFactory)
        d_2(fetchProfileModule, fetchProfileFactory)

        val updateProfilesModule = scope.a()
        val updateProfilesQualifier = scope.b()
        val updateProfilesBean = u7.a_2(updateProfilesQualifier, UpdateProfilesAndFriends::class, null, UpdateProfilesAndFriendsDefinition, kind, emptyList())
        val updateProfilesFactory = v7.a_2(updateProfilesBean)
        updateProfilesModule.f(updateProfilesFactory)
        d_2(updateProfilesModule, updateProfilesFactory)
    }
}
