package ru.pelraro.ads.data.remote

import app.ads.AdResult
import app.banner.Either as Either2
import ru.pelraro.ads.data.dto.AdMediationTO
import java.io.IOException

class RetrofitApiEndpoint(private val api: ApiEndpoint) : RemoteFacade {
    override fun getAdMediation(slot: String, options: Map<String, String?>): Either2<AdResult, AdMediationTO> {
        return try {
            // Runs synchronously on the calling thread. A null body, including a non-2xx response,
            // becomes an IllegalArgumentException error.
            api.getMediation(slot, options).execute().body()
                ?.let { Either2.Right(it) }
                ?: Either2.Left(AdResult.Error(IllegalArgumentException()))
        } catch (e: IOException) {
            Either2.Left(AdResult.Error(e))
        }
    }
}
