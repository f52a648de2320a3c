/*
 * Implements the social facade for Mail.ru. Each call builds a parameter map, signs it with
 * generateSig, and calls the injected MailRuApi with that signature. It then converts the returned
 * items with the shared mapper. A null body or an IOException becomes a Left failure, and other
 * exceptions propagate.
 */
package ru.pelraro.horo.android.data.remote.social.mailru

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.data.ResourceProvider
import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.data.remote.social.SocialFacade
import ru.pelraro.horo.android.data.remote.social.md5
import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Either.Left
import ru.pelraro.horo.android.domain.Either.Right
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.model.Token
import java.io.IOException

class MailRuApiRetrofit(private val token: Token) : SocialFacade, KoinComponent {

    companion object {
        /**
         * These constants hold resource ids, not the app id or key themselves. Each use resolves
         * them through the resource provider.
         */
        const val MAILRU_APP_ID = R.string.mailru_app_id
        const val MAILRU_PRIVATE_KEY = R.string.mailru_private_key
    }

    private val api by inject<MailRuApi>()
    private val resource by inject<ResourceProvider>()

    val mapper = MailUserInfoMapper()

    /**
     * The hashed string is the uid, then each entry as key=value with no separator in iteration
     * order, then the private key. For uid U and {a=1, b=2}, it hashes "Ua=1b=2" plus the key.
     * Both callers pass mapOf, which keeps insertion order.
     */
    fun generateSig(uid: String, params: Map<String, String?> = HashMap()): String {
        val builder = StringBuilder()
        builder.append(uid)

        params.entries.forEach {
            builder.append("${it.key}=${it.value}")
        }

        builder.append(resource.getString(MAILRU_PRIVATE_KEY))

        return md5(builder.toString())
    }

    override fun getFriends(): Either<Failure, List<UserTO>> = try {
        // These entries feed only the signature. The API call receives its values as separate
        // arguments.
        val params = mapOf(
            "app_id" to resource.getString(MAILRU_APP_ID),
            "ext" to "1",
            "method" to "friends.get",
            "session_key" to token.token,
            "uid" to token.userId
        )
        api.getFriends(
            resource.getString(MAILRU_APP_ID),
            token.userId,
            token.token,
            generateSig(token.userId, params)
        )
            .execute()
            .body()
            ?.map { mapper.apply(it) }
            ?.let { list -> Right(list) }
            ?: Left(Failure.ApplicationException(IllegalStateException("no response")))
    } catch (exc: IOException) {
        Left(Failure.ApplicationException(exc))
    }

    override fun getProfile(): Either<Failure, UserTO> = try {
        // Unlike in getFriends, uid is absent from this map, but generateSig still prefixes it.
        val params = mapOf(
            "app_id" to resource.getString(MAILRU_APP_ID),
            "method" to "users.getInfo",
            "session_key" to token.token
        )
        api.getProfile(
            resource.getString(MAILRU_APP_ID),
            token.token,
            generateSig(token.userId, params)
        )
            .execute()
            .body()
            ?.map { mapper.apply(it) }
            ?.firstOrNull()
            ?.let { user -> Right(user) }
            ?: Left(Failure.ApplicationException(IllegalStateException("no response")))
    } catch (exc: IOException) {
        Left(Failure.ApplicationException(exc))
    }
}
