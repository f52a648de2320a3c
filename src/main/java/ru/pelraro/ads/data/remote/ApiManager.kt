/*
 * Builds the networking pieces for remote calls. getClient makes an OkHttp client with fixed
 * timeouts plus interceptors supplied by the caller, and loggingInterceptor supplies one such
 * interceptor. getService wraps a built client in a Retrofit proxy for a given interface, so
 * callers build the client first and pass it in.
 */
package ru.pelraro.ads.data.remote

import app.logging.Logger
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
         * Both timeouts are in milliseconds: 30000 gives a 30-second connect limit and 10000 a
         * 10-second read limit.
         */
        private val CONNECTION_TIMEOUT = 30000
        private val READ_TIMEOUT = 10000

        fun getClient(interceptors: List<Interceptor>): OkHttpClient {
                return clientBuilder().apply {
                        // Interceptors are added as application interceptors in list order, so the
                        // first one in the list sees each request first.
                        interceptors.forEach { addInterceptor(it) }
                }.build()
        }

        private fun clientBuilder(): OkHttpClient.Builder =
            OkHttpClient.Builder()
                    .connectTimeout(CONNECTION_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)

        fun <T> getService(host: String, client: OkHttpClient, clazz: Class<T>): T {
                return Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(clazz)
        }

        fun loggingInterceptor(logLevel: HttpLoggingInterceptor.Level): Interceptor {
                val loggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                        override fun log(message: String) {
                                Logger.i(TAG, message)
                        }
                })
                loggingInterceptor.level = logLevel
                return loggingInterceptor
        }
}
