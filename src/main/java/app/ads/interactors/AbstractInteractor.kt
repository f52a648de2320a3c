/*
 * Runs each subclass's run in GlobalScope and hands its Either result to onSuccess on the main
 * dispatcher, keeping at most one job in flight per instance.
 */
package app.ads.interactors

import app.ads.AdResult
import app.banner.Either
import app.banner.Interactor
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal abstract class AbstractInteractor<Param : Any, Result> :
    Interactor<Param, Result> {
    private var currentJob: Deferred<Either<AdResult, Result>>? = null

    override fun cancel() {
        currentJob?.cancel()
    }

    final override fun execute(onSuccess: (Either<AdResult, Result>) -> Unit, params: Param) {
        // While the previous job is still active, the call is dropped and its onSuccess is never
        // invoked.
        if (currentJob == null || currentJob!!.isCompleted || currentJob!!.isCancelled) {
            val job = GlobalScope.async { run(params) }
            currentJob = job
            GlobalScope.launch(Dispatchers.Main) {
                onSuccess(job.await())
            }
        }
    }
}
