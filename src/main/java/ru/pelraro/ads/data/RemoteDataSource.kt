/*
 * Fetches the ad mediation through the remote facade and maps it to the domain model, turning any
 * mapping failure into an error result.
 */
package ru.pelraro.ads.data

import app.ads.AdMediation
import app.ads.AdOptions
import app.ads.AdResult
import app.banner.Either
import app.banner.flatMap
import ru.pelraro.ads.data.dto.AdMediationTO
import ru.pelraro.ads.data.local.PlatformSource
import ru.pelraro.ads.data.local.PreferenceSource
import ru.pelraro.ads.data.remote.RemoteFacade
import ru.pelraro.ads.data.remote.mappers.AdMediationMapper

class RemoteDataSource(private val api: RemoteFacade,
                       private val device: PlatformSource,
                       private val preference: PreferenceSource,
                       private val options: AdOptions
) : DataSource {

    override fun getAdMediation(): Either<AdResult, AdMediation> = api.getAdMediation(
            options.getMediationKey(),
            device.getParams())
            .flatMap<AdResult, AdMediation, AdMediationTO> { to ->
                try {
                    // The advertisement-enabled flag is read at mapping time, so each call picks
                    // up its current value.
                    val mediation = AdMediationMapper().apply(to, preference.isAdvertismentEnabled())
                    Either.Right(mediation)
                } catch (ex: Throwable) {
                    // Catching Throwable rather than Exception also wraps errors into a Left
                    // instead of letting them escape the flatMap.
                    Either.Left(AdResult.Error(ex))
                }
            }
}
