/*
 * Builds a compatibility result from two chained repository lookups: first the percent for the
 * male flag and both signs, then the text, which also takes the gay flag. The percent is held
 * until the text arrives, and both reach the callback as one Pair; a failure in either step ends
 * the chain through notifyOnError.
 */
package ru.pelraro.horo.android.domain.interactor

import java.util.concurrent.atomic.AtomicReference

import ru.pelraro.horo.android.domain.CompatibilityRepository
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.usecase.CompatParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

/**
 * Class will return compatibility pair as a result of execution
 */
class GetCompatibility(
        exec: ApplicationExecutors,
        private val compatibility: CompatibilityRepository
) : AbstractUseCase<CompatParams.GetCompatibility, Pair<String, CharSequence?>>(exec) {

    override lateinit var params: CompatParams.GetCompatibility

    override fun run() {
        // Holds the percent from the first callback so the nested text callback can pair it with
        // the text.
        val percent = AtomicReference<String>()
        compatibility.getCompatibilityPercent(params.male, params.z1, params.z2, object : RepositoryCallback<Failure, String> {
            override fun onComplete(value: String) {
                percent.set(value)
                // The text is requested only after the percent succeeds.
                compatibility.getCompatibilityText(params.male, params.z1, params.z2, params.gay, object : RepositoryCallback<Failure, CharSequence> {
                    override fun onComplete(value: CharSequence) {
                        notifyOnSuccess(Pair(percent.get(), value), callback)
                    }

                    override fun onError(error: Failure) {
                        notifyOnError(error, callback)
                    }
                })
            }

            // A percent failure is reported here, and the text lookup never starts.
            override fun onError(error: Failure) {
                notifyOnError(error, callback)
            }
        })


    }
}
