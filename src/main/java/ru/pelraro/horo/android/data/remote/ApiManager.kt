/*
 * Builds OkHttp clients with fixed connect and read timeouts plus the caller's interceptors, and
 * wraps a client in a Retrofit service that maps JSON bodies with Gson. getService accepts any
 * OkHttpClient, such as one returned by getClient. Each call starts from a fresh builder, so
 * clients share no configuration state.
 */
package ru.pelraro.horo.android.data.remote

import android.util.Log
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiManager {

    companion object {
        private const val TAG = "ApiManager"
    }

    /**
     * Both values are in milliseconds: 30 000 for connect and 10 000 for read.
     */
    private val CONNECTION_TIMEOUT = 30 * 1000
    private val READ_TIMEOUT = 10 * 1000

    private fun clientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
    }

    fun getClient(interceptors: List<Interceptor>): OkHttpClient {
        val builder = clientBuilder()
        // Interceptors are added in list order, which is the order OkHttp runs them.
        interceptors.forEach {
            builder.addInterceptor(it)
        }
        return builder.build()
    }

    fun <T> getService(host: String, client: OkHttpClient, clazz: Class<T>): T {
        return Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(clazz)
    }

    fun loggingInterceptor(logLevel: HttpLoggingInterceptor.Level): Interceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { Log.i(TAG, it) })
        httpLoggingInterceptor.level = logLevel
        return httpLoggingInterceptor
    }

}
