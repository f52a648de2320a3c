/*
 * Maps every BannerType to a triple of counters from the ad repository: the launch count, then the
 * service banner's start count and impression count.
 */
package app.ads.interactors

import app.ads.AdResult
import app.banner.Either
import ru.pelraro.ads.domain.model.BannerType

internal class GetBannerCounters(private val repo: AdRepository) :
    AbstractInteractor<Unit, Map<BannerType, Triple<Int, Int, Int>>>() {

    override suspend fun run(params: Unit): Either<AdResult, Map<BannerType, Triple<Int, Int, Int>>> {
        val result = BannerType.all().map { type ->
            val launchCounter =
                repo.readCounter(CounterQuery.ReadLaunchCounter(type))
            val serviceBanner =
                repo.getServiceBanner(BannerServiceRequest.ServiceBannerQuery(type))

            Pair(
                type,
                Triple(
                    if (launchCounter.isRight) launchCounter.fold({}, { it }) as Int else 0,
                    if (serviceBanner.isRight) serviceBanner.fold({}, { it.startCounter }) as Int else 0,
                    if (serviceBanner.isRight) serviceBanner.fold({}, { it.impressionCounter }) as Int else 0
                )
            )
        }.toMap()
        return Either.Right(result)
    }
}
