/*
 * Wires GetFilteredFriends, GetTokens, FetchProfileAndFriends and UpdateProfilesAndFriends into a
 * Koin scope block. For each type, a BeanDefinition keyed by the scope's qualifier is wrapped in a
 * FactoryInstanceFactory and indexed in the scope's module. As a result, every resolution inside
 * the scope calls the paired definition function again. The four blocks are independent apart from
 * the shared Factory kind.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends
import ru.pelraro.horo.android.domain.interactor.social.GetFilteredFriends
import ru.pelraro.horo.android.domain.interactor.social.GetTokens
import ru.pelraro.horo.android.domain.interactor.social.UpdateProfilesAndFriends
import org.koin.core.definition.KoinDefinition

/**
 * Registers the four social interactors. Each one is built by its matching Definition object, which
 * resolves its dependencies from the scope.
 */
@OptIn(KoinInternalApi::class)
object SocialScopeDefinitions : (ScopeDSL) -> Unit {
    /**
     * Invoked with the ScopeDSL of a scope block. Registrations land in scope.module, so they take
     * effect only once that module is loaded.
     */
    override fun invoke(scope: ScopeDSL) {
        // Each interactor is registered as a factory definition inside the scope
        val filteredFriendsModule = scope.module
        // Passing the scope qualifier as the bean's scope ties the definition to this scope rather
        // than to the root.
        val filteredFriendsQualifier = scope.scopeQualifier
        val kind = Kind.Factory
        // The null qualifier and empty secondary-types list mean the bean is found only by the
        // GetFilteredFriends type itself, unqualified.
        val filteredFriendsBean = BeanDefinition(filteredFriendsQualifier, GetFilteredFriends::class, null, FilteredFriendsDefinition, kind, emptyList())
        val filteredFriendsFactory = FactoryInstanceFactory(filteredFriendsBean)
        // indexPrimaryType maps the type, null qualifier and scope qualifier to this factory. A
        // second registration with that same key in this module would clash with it.
        filteredFriendsModule.indexPrimaryType(filteredFriendsFactory)
        KoinDefinition(filteredFriendsModule, filteredFriendsFactory)

        val tokensModule = scope.module
        val tokensQualifier = scope.scopeQualifier
        val tokensBean = BeanDefinition(tokensQualifier, GetTokens::class, null, TokensDefinition, kind, emptyList())
        val tokensFactory = FactoryInstanceFactory(tokensBean)
        tokensModule.indexPrimaryType(tokensFactory)
        KoinDefinition(tokensModule, tokensFactory)

        val fetchProfileModule = scope.module
        val fetchProfileQualifier = scope.scopeQualifier
        val fetchProfileBean = BeanDefinition(fetchProfileQualifier, FetchProfileAndFriends::class, null, FetchProfileAndFriendsDefinition, kind, emptyList())
        val fetchProfileFactory = FactoryInstanceFactory(fetchProfileBean)
        fetchProfileModule.indexPrimaryType(fetchProfileFactory)
        KoinDefinition(fetchProfileModule, fetchProfileFactory)

        val updateProfilesModule = scope.module
        val updateProfilesQualifier = scope.scopeQualifier
        val updateProfilesBean = BeanDefinition(updateProfilesQualifier, UpdateProfilesAndFriends::class, null, UpdateProfilesDefinition, kind, emptyList())
        val updateProfilesFactory = FactoryInstanceFactory(updateProfilesBean)
        updateProfilesModule.indexPrimaryType(updateProfilesFactory)
        KoinDefinition(updateProfilesModule, updateProfilesFactory)
    }
}
