package ru.pelraro.horo.android.data.remote.social

import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Failure

/**
 * One social network's graph API, for the account of the token it was built with.
 */
interface SocialFacade {
    fun getFriends(): Either<Failure, List<UserTO>>

    fun getProfile(): Either<Failure, UserTO>
}

/**
 * The social facade as the repositories reach it (SocialDataSourceImpl picks the network's facade).
 */
interface SocialDataSource : SocialFacade
