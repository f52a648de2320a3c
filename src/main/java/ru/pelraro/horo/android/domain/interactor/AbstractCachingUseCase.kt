package ru.pelraro.horo.android.domain.interactor

import java.util.concurrent.Callable
import java.util.concurrent.Future

import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.threading.ApplicationExecutors

abstract class AbstractCachingUseCase<Param : Params, Value>(
        protected val executors: ApplicationExecutors
) : Usecase<Param, Value>, Callable<Either<Failure, Value>> {

    /**
     * One future per distinct param value, keyed by equals/hashCode. Entries are replaced but
     * never removed, so results stay cached for this object's lifetime.
     */
    private val cache = hashMapOf<Param, Future<Either<Failure, Value>>>()
    override fun isCanceled(): Boolean = canceled

    var callback: Usecase.Callback<Value>? = null
        protected set
    private var canceled = false

    /**
     * Param which is passed from execute() to call()
     */
    abstract var params: Param

    override fun cancel() {
        // Cancels only the future stored for the most recent params.
        cache[params]?.cancel(true)
        canceled = true
    }


    override fun execute(params: Param, callback: Usecase.Callback<Value>?) {
        this.callback = callback
        this.params = params
        canceled = false
        val future = cache[params]
        // A future that is still pending is left alone. Only the stored callback changes, and
        // nothing is resubmitted. A cancelled one is submitted again.
        if (future == null || future.isCancelled) {
            // call() reads the params field, so each task sets the params it was submitted for
            // and runs alone: a later execute can't change them under it.
            cache[params] = runInIo(Callable { synchronized(this) { this.params = params; call() } })
        } else if (future.isDone) {
            // a cached failure is loaded again, a cached value goes straight to the callback
            future.get().either({ apply { cache[params] = runInIo(Callable { synchronized(this) { this.params = params; call() } }) } }, { notifyOnSuccess(it, callback) })
        }
    }

    /**
     * Operation to be processed
     * It will be executed on working trhead from thread pool
     * Most of the time should be some database or Network operation
     */
    protected fun <R> runInIo(callable: Callable<R>): Future<R> {
        return executors.io.submit(callable)
    }

    protected fun <R> runInIo(fn: () -> Unit): Future<R> {
        return executors.io.submit(Runnable {
            fn()
        }) as Future<R>
    }

    protected fun <R> runInIo(runable: Runnable, result: R?): Future<R> {
        return executors.io.submit(runable, result)
    }


    /**
     * Notify listener on successful  callback;
     * @param res actual working result
     * @param callback caller listener, can be null
     */
    fun <T> notifyOnSuccess(res: T, callback: Usecase.Callback<T>?) {
        executors.workThread.execute {
            // Unlike AbstractUseCase, delivery here does not consult the canceled flag.
            callback?.onComplete(res)
        }
    }

    /**
     * Notify listener on unsuccessful  callback
     * @param failure target error
     * @param callback caller listener, can be null
     */
    fun <T> notifyOnError(failure: Failure, callback: Usecase.Callback<T>?) {
        executors.workThread.execute {
            if (failure is Failure.ApplicationException) {
                failure.throwable.printStackTrace()
            }
            callback?.onError(failure)
        }
    }
}
