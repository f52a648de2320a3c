/*
 * Fetches the user's profile and friend list from the Facebook Graph API synchronously and
 * converts them to UserTO. Each call builds an AccessToken from the stored Token and the app id
 * read through the Koin-injected ResourceProvider. It then runs a Graph request for the EXPAND
 * fields, parses the raw JSON with Gson and maps it through FbUserInfoMapper. IOExceptions,
 * including an empty response, come back as Either.Left instead of being thrown.
 */
package ru.pelraro.horo.android.data.remote.social.facebook

import android.os.Bundle

import androidx.annotation.StringRes

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.IOException

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.data.ResourceProvider
import ru.pelraro.horo.android.data.remote.dto.UserTO
import ru.pelraro.horo.android.data.remote.social.SocialFacade
import ru.pelraro.horo.android.data.remote.social.facebook.dto.FbUserInfoListTO
import ru.pelraro.horo.android.data.remote.social.facebook.dto.FbUserInfoTO
import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.model.Token

class FacebookApiImpl(val token: Token) : SocialFacade, KoinComponent {

    companion object {

        @StringRes
        const val FB_APP_ID = R.string.facebook_app_id

        /**
         * Comma-separated Graph fields requested for both the profile and each friend;
         * FbUserInfoMapper reads name, picture, birthday and gender from them.
         */
        const val EXPAND = "name,picture,birthday,gender"
    }

    private val gson: Gson = GsonBuilder().create()
    private val mapper: FbUserInfoMapper = FbUserInfoMapper()
    private val resourceProvider: ResourceProvider by inject()

    fun requestFriends(token: AccessToken, args: Bundle): GraphRequest =
        GraphRequest.newMyFriendsRequest(token, null).apply {
            parameters = args
        }

    private fun requestInfo(token: AccessToken, bundle: Bundle) =
        GraphRequest.newMeRequest(token, null).apply {
            parameters = bundle
        }

    override fun getProfile(): Either<Failure, UserTO> {
        return try {
            val bundle = Bundle().apply {
                putString("fields", EXPAND)
            }
            // executeAndWait blocks the calling thread, and a missing raw response becomes an
            // IOException so it lands in the Left branch. token.token must be non-null, or the !!
            // throws a NullPointerException that this catch does not handle.
            val responseJson = AccessToken(
                token.token!!, resourceProvider.getString(FB_APP_ID), token.userId,
                null, null, null, null, null, null, null
            ).let { requestInfo(it, bundle).executeAndWait().rawResponse ?: throw IOException("Empty graph response") }
            val info = gson.fromJson(responseJson, FbUserInfoTO::class.java).let(mapper::apply)
            Either.Right(info)
        } catch (error: IOException) {
            Either.Left(Failure.ApplicationException(error))
        }
    }

    override fun getFriends(): Either<Failure, List<UserTO>> {
        return try {
            val bundle = Bundle().apply { putString("fields", EXPAND) }
            val responseJson = AccessToken(
                token.token!!, resourceProvider.getString(FB_APP_ID), token.userId,
                null, null, null, null, null, null, null
            ).let { requestFriends(it, bundle).executeAndWait().rawResponse ?: throw IOException("Empty graph response") }
            // Friends arrive in a top-level data array, and each entry is mapped the same way as
            // the profile.
            val info = gson.fromJson(responseJson, FbUserInfoListTO::class.java).data
            val result = info.map { mapper.apply(it) }
            Either.Right(result)
        } catch (error: IOException) {
            Either.Left(Failure.ApplicationException(error))
        }
    }
}
