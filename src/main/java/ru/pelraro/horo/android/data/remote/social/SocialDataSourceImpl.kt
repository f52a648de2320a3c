/*
 * Forwards friend and profile requests to a SocialFacade that Koin resolves under the "social"
 * qualifier, built with this instance's token.
 */
package ru.pelraro.horo.android.data.remote.social

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.model.Token

class SocialDataSourceImpl(private val token: Token) : SocialDataSource, KoinComponent {
    /**
     * Koin's inject is lazy, so the facade is created on the first getFriends or getProfile call,
     * with the token passed as its parameter.
     */
    private val social by inject<SocialFacade>(named("social")) { parametersOf(token) }

    override fun getFriends(): Either<Failure, List<UserTO>> = social.getFriends()

    override fun getProfile(): Either<Failure, UserTO> = social.getProfile()
}
