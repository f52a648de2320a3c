/*
 * Runs the mediation request synchronously and wraps the result or the failure in Either.
 */
package ru.pelraro.ads.data.remote

import app.ads.AdResult
import app.banner.Either
import ru.pelraro.ads.data.dto.AdMediationTO
import java.io.IOException

class RetrofitApiEndpoint(private val api: ApiEndpoint) : RemoteFacade {
    override fun getAdMediation(slot: String, options: Map<String, String?>): Either<AdResult, AdMediationTO> {
        return try {
            // A null body, which Retrofit returns for non-2xx responses, becomes Left with an
            // IllegalArgumentException; only IOException is caught, so other exceptions propagate
            // to the caller.
            api.getMediation(slot, options).execute().body()
                ?.let { Either.Right(it) }
                ?: Either.Left(AdResult.Error(IllegalArgumentException()))
        } catch (e: IOException) {
            Either.Left(AdResult.Error(e))
        }
    }
}
