/*
 * Builds a new FetchProfileAndFriends each time Koin invokes this definition. It pulls the
 * executors, the social repository and the user repository from the requesting scope and ignores
 * the parameters holder.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.UserRepository
import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends
import ru.pelraro.horo.android.threading.ApplicationExecutors

internal object FetchProfileDefinition : (Scope, ParametersHolder) -> FetchProfileAndFriends {

    override fun invoke(factoryScope: Scope, params: ParametersHolder): FetchProfileAndFriends {
        // run makes the scope the receiver, so each get resolves against the scope that asked.
        return factoryScope.run {
            FetchProfileAndFriends(
                    get<ApplicationExecutors>(),
                    get<SocialRepository>(),
                    get<UserRepository>()
            )
        }
    }
}
