/*
 * Retrofit declarations for two calls whose paths fix the method and the returned user fields. uid
 * and token become query parameters, and a null token is omitted.
 */
package ru.pelraro.horo.android.data.remote.social.vk

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import ru.pelraro.horo.android.data.remote.social.vk.dto.VkResponseTO

/**
 * VK's methods API on R.string.vk_base_url (the method name is the path).
 */
interface VkApi {
    @GET("friends.get?fields=uid,first_name,last_name,bdate,sex,photo_medium")
    fun getUsersFriendsByUid(@Query("uid") uid: String, @Query("access_token") token: String?): Call<VkResponseTO>

    @GET("users.get?fields=uid,first_name,last_name,bdate,sex,photo_medium")
    fun getUsersInfoByUid(@Query("access_token") token: String?): Call<VkResponseTO>
}
