/*
 * Retrofit declarations for three calls that share the fb.do path. They differ only in what the
 * caller puts in the params map and in how the response is decoded. sig and access_token are added
 * alongside the map entries, and a null token is left out.
 */
package ru.pelraro.horo.android.data.remote.social.ok

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import ru.pelraro.horo.android.data.remote.social.ok.dto.OkUserInfoTO

/**
 * OK's REST API on R.string.ok_base_url: one endpoint, the method travels in the params.
 */
interface OkApi {
    @GET("fb.do")
    fun getFriendIds(@QueryMap params: Map<String, String>, @Query("sig") sig: String, @Query("access_token") token: String?): Call<List<String>>

    @GET("fb.do")
    fun getFriendsInfo(@QueryMap params: Map<String, String>, @Query("sig") sig: String, @Query("access_token") token: String?): Call<List<OkUserInfoTO>>

    @GET("fb.do")
    fun getProfile(@QueryMap params: Map<String, String>, @Query("sig") sig: String, @Query("access_token") token: String?): Call<OkUserInfoTO>
}
