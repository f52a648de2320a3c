/*
 * Implements SocialFacade by issuing signed requests through the injected OkApi and turning the
 * responses into UserTO values. Each call builds a parameter map, signs that same map with
 * generateSig, and sends it along with the access token. getFriends first fetches the friend id
 * list, then requests their details in batches and maps every item with OkUserMapper. A null
 * response body or an IOException is returned as Either.Left rather than thrown.
 */
package ru.pelraro.horo.android.data.remote.social.ok

import java.io.IOException

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.data.ResourceProvider
import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.data.remote.social.SocialFacade
import ru.pelraro.horo.android.data.remote.social.md5
import ru.pelraro.horo.android.data.remote.social.ok.dto.OkUserInfoTO
import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.map
import ru.pelraro.horo.android.domain.model.Token

class OkApiRetrofit(private val token: Token) : KoinComponent,
    SocialFacade {
    companion object {
        const val OK_PRIVATE_KEY = R.string.ok_private_key
        const val OK_PUBLIC_KEY = R.string.ok_public_key
        const val OK_APP_KEY = R.string.ok_app_id
        const val OK_COUNT_LIMIT = 100
    }

    /**
     * Resolved lazily through Koin, so definitions for OkApi and ResourceProvider must be
     * registered before the first request is made.
     */
    private val api: OkApi by inject()
    private val resource: ResourceProvider by inject()
    val mapper = OkUserMapper()

    /**
     * Returns the ids from friends.get; a null body becomes Left, while an IOException is not
     * caught here and reaches getFriends, which converts it.
     */
    private fun fetchFriendsList(): Either<Failure, List<String>> {
        val params = mapOf(
            "application_key" to resource.getString(OK_PUBLIC_KEY),
            "fields" to "UID,FIRST_NAME,LAST_NAME,BIRTHDAY,PIC_5,GENDER",
            "format" to "JSON",
            "method" to "friends.get"
        )
        // The signature is computed over exactly the map that is sent; the token travels as a
        // separate argument and is not part of params.
        val response = api.getFriendIds(params, generateSig(token, params), token.token).execute()
        return response.body()?.let {
            Either.Right(it)
        } ?: Either.Left(Failure.ApplicationException(IllegalStateException("no response")))
    }


    /**
     * Concatenates every key=value pair with no separator in the map's iteration order (mapOf
     * keeps insertion order), appends md5 of the token plus the private key string, and returns
     * md5 of the whole, so reordering entries in a params map changes the signature.
     */
    fun generateSig(
        token: Token,
        options: Map<String, String>
    ): String {
        var sb = StringBuilder()
        options.entries.forEach {
            sb.apply {
                append("${it.key}=${it.value}")
            }
        }
        sb.append(md5(token.token + resource.getString(OK_PRIVATE_KEY)))
        return md5(sb.toString())
    }

    override fun getFriends(): Either<Failure, List<UserTO>> {
        return try {
            fetchFriendsList().map { friendIds ->
                val result = mutableListOf<UserTO>()
                var position = 0
                // Friend info is requested in batches of at most OK_COUNT_LIMIT ids
                while (position <= friendIds.size - 1) {
                    // The end index is clamped to the list size, e.g. for 250 ids the batches are
                    // [0,100), [100,200) and [200,250); an empty id list skips the loop and yields
                    // Right with an empty list.
                    val ids =
                        friendIds.subList(
                            position,
                            if (position + OK_COUNT_LIMIT <= friendIds.size) position + OK_COUNT_LIMIT else friendIds.size
                        )
                    val idsToString = ids.joinToString(",")

                    val params = mapOf(
                        "application_key" to resource.getString(OK_PUBLIC_KEY),
                        "fields" to "UID,FIRST_NAME,LAST_NAME,BIRTHDAY,PIC_5,GENDER",
                        "format" to "JSON",
                        "method" to "users.getInfo",
                        "uids" to idsToString
                    )
                    val response =
                        api.getFriendsInfo(params, generateSig(token, params), token.token)
                            .execute()
                    // A batch with a null body ends the whole request with Left.
                    val body = response.body()
                        ?: return@map Either.Left(Failure.ApplicationException(IllegalStateException("no response")))
                    body.forEach {
                        // Each friend record is converted with the shared mapper, so the gender
                        // and birthday rules of OkUserMapper apply here as well.
                        val item = mapper.apply(it)
                        result.add(item)
                    }
                    // Advances by the full limit even after a short final batch, which pushes
                    // position past size - 1 and ends the loop.
                    position += OK_COUNT_LIMIT
                }
                Either.Right(result)
            }
        } catch (e: IOException) {
            // Only IOException is converted to Left; any other exception from execute or the
            // mapper propagates to the caller.
            Either.Left(Failure.ApplicationException(e))
        }
    }

    /**
     * Makes one users.getCurrentUser request; a null body returns Left, otherwise the mapped
     * profile is returned as Right.
     */
    override fun getProfile(): Either<Failure, UserTO> {
        try {
            val params = mapOf(
                "application_key" to resource.getString(OK_PUBLIC_KEY),
                "fields" to "UID,FIRST_NAME,LAST_NAME,BIRTHDAY,PIC_5,GENDER",
                "format" to "JSON",
                "method" to "users.getCurrentUser"
            )
            val item =
                api.getProfile(params, generateSig(token = token, options = params), token.token)
                    .execute().body()
            item?.let {
                return mapper.apply(it)?.let { userTO ->
                    Either.Right(
                        userTO
                    )
                } ?: Either.Left(Failure.ApplicationException(IllegalStateException("no response")))
            }
                ?: return Either.Left(Failure.ApplicationException(IllegalStateException("no response")))
        } catch (e: IOException) {
            return Either.Left(Failure.ApplicationException(e))
        }
    }

}
