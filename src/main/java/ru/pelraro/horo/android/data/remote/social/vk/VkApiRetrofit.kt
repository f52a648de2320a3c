/*
 * Fetches the token owner's VK friends and own profile through an injected VkApi, turning each
 * response into an Either. Both methods call execute() on the calling thread, map the body with
 * VkResponseMapper, and report an IOException, a missing body or a missing response list as a Left
 * wrapping Failure.ApplicationException rather than throwing.
 */
package ru.pelraro.horo.android.data.remote.social.vk

import java.io.IOException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.data.remote.social.SocialFacade
import ru.pelraro.horo.android.data.remote.social.vk.dto.VkResponseTO
import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.model.Token

class VkApiRetrofit(private val token: Token) : SocialFacade, KoinComponent {

    /**
     * Resolved lazily from Koin on first access, so a VkApi binding must be registered before
     * either method runs.
     */
    val api: VkApi by inject()

    override fun getFriends(): Either<Failure, List<UserTO>> {
        try {
            // Retrofit's execute() blocks until the reply arrives, so this must not run on the
            // main thread.
            val call = api.getUsersFriendsByUid(token.userId, token.token).execute()
            val result: VkResponseTO? = call.body()
            return if (result?.response != null) {
                val mapper = VkResponseMapper()
                Either.Right(mapper.apply(result))
            } else {
                // A null body (an error status) or one without a response (an error object) becomes a
                // Left instead of throwing.
                Either.Left(Failure.ApplicationException(IllegalStateException("no response")))
            }
        } catch (e: IOException) {
            return Either.Left(Failure.ApplicationException(e))
        }
    }

    override fun getProfile(): Either<Failure, UserTO> {
        try {
            val call = api.getUsersInfoByUid(token.token).execute()
            val result: VkResponseTO? = call.body()
            return if (result?.response != null) {
                val mapper = VkResponseMapper()
                val profiles = mapper.apply(result)
                // An empty list still counts as a failure; when several profiles come back, only
                // the first is returned.
                if (profiles.isEmpty()) {
                    Either.Left(Failure.ApplicationException(IllegalStateException("no response or profile")))
                } else {
                    Either.Right(profiles[0])
                }

            } else {
                Either.Left(Failure.ApplicationException(IllegalStateException("no response or profile")))
            }
        } catch (e: IOException) {
            return Either.Left(Failure.ApplicationException(e))
        }
    }
}
