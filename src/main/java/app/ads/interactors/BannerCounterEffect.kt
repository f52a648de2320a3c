/*
 * Keeps per-banner-type counters through AdRepository by turning each counter action into
 * CounterQuery reads and CounterWrite writes. Increments read the stored value first and write it
 * plus one; a failed read is returned as the result instead of writing.
 */
package app.ads.interactors

import app.ads.AdResult
import app.banner.BannerCounterAction
import app.banner.Either
import app.banner.flatMap
import ru.pelraro.ads.domain.model.BannerType

internal class BannerCounterEffect(private val repository: AdRepository) : AbstractInteractor<BannerCounterAction, Boolean>(){
    override suspend fun run(params: BannerCounterAction): Either<AdResult, Boolean> = when(params){
        is BannerCounterAction.SetLaunchCounter -> {
            // The repository's write result is returned unchanged as this branch's result.
            repository.writeCounter(CounterWrite.WriteLaunchCounter(params.bannerType, params.count))
        }
        is BannerCounterAction.ResetLaunchCounter -> {
            // Bumps the launch counter of each listed banner type by one
            BannerType.launchCountedTypes().forEach {
                // Because forEach is inline, a Left here returns from run itself, so types earlier
                // in the list keep their already written counts.
                val count: Int = when (val read = repository.readCounter(CounterQuery.ReadLaunchCounter(it))) {
                    is Either.Left -> return read
                    is Either.Right -> read.b
                }
                // A stored count of 3 is written back as 4.
                repository.writeCounter(CounterWrite.WriteLaunchCounter(it, count + 1))
            }
            // Results of the writes above are discarded; a failed read returns its Left,
            // otherwise this branch reports Right(true).
            Either.Right(true)
        }
        is BannerCounterAction.ResetViewCounter ->{
            BannerType.values().forEach {
                val count: Int = when (val read = repository.readCounter(CounterQuery.ReadLaunchCounter(it))) {
                    is Either.Left -> return read
                    is Either.Right -> read.b
                }
                repository.writeCounter(CounterWrite.WriteLaunchCounter(it, count + 1))
            }
            Either.Right(true)
        }
        is BannerCounterAction.IncrementViewCounter ->{
            // flatMap writes only after a successful read, so a view count of 5 becomes 6; a
            // failed read's Left passes straight through.
            repository.readCounter(CounterQuery.ReadViewCounter(params.bannerType)).flatMap { repository.writeCounter(CounterWrite.WriteViewCounter(params.bannerType, it + 1)) }
        }
    }
}
