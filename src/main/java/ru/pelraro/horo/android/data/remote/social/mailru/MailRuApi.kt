/*
 * Retrofit declarations for two calls of one platform API. Each path carries the method name and
 * fixed flags, and the arguments become query parameters; Retrofit drops a null session key from
 * the query.
 */
package ru.pelraro.horo.android.data.remote.social.mailru

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import ru.pelraro.horo.android.data.remote.social.mailru.dto.MailUserInfoTO

/**
 * Mail.ru's platform API on R.string.mailru_base_url: one endpoint, the method travels as a param.
 */
interface MailRuApi {
    @GET("api?method=friends.get&ext=1")
    fun getFriends(@Query("app_id") appId: String, @Query("uid") uid: String, @Query("session_key") sessionKey: String?, @Query("sig") sig: String): Call<List<MailUserInfoTO>>

    @GET("api?method=users.getInfo")
    fun getProfile(@Query("app_id") appId: String, @Query("session_key") sessionKey: String?, @Query("sig") sig: String): Call<List<MailUserInfoTO>>
}
