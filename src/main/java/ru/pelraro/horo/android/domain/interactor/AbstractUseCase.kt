package ru.pelraro.horo.android.domain.interactor

import java.util.concurrent.Callable
import java.util.concurrent.Future

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.threading.ApplicationExecutors

abstract class AbstractUseCase<Param, Value>(
        val executors: ApplicationExecutors
) : Usecase<Param, Value>, Runnable {

    protected var cachedTask: Future<Value>? = null
    var callback: Usecase.Callback<Value>? = null
        protected set
    override fun isCanceled(): Boolean = canceled

    /**
     * Param which is passed from execute() to run()
     */
    abstract var params: Param

    override fun cancel() {
        cachedTask?.cancel(true)
        // The flag is needed as well because a task that has already finished cannot be cancelled,
        // but its result may still be queued.
        canceled = true
    }

    private var canceled = false

    override fun execute(param: Param, callback: Usecase.Callback<Value>?) {
        this.callback = callback
        params = param
        canceled = false
        // A newer execute() supersedes a pending run; cancel(true) also interrupts one already
        // running.
        if (cachedTask != null) cachedTask?.cancel(true)
        // The use case itself is the submitted Runnable, and run() reads params and callback, so
        // both must be assigned before this line.
        cachedTask = runInIo(this, null)
    }

    /**
     * Operation to be processed
     * It will be executed on working trhead from thread pool
     * Most of the time should be some database or Network operation
     */
    protected fun <R> runInIo(callable: Callable<R>): Future<R> {
        return executors.io.submit(callable)
    }

    fun <R> runInIo(fn: () -> Unit): Future<R> {
        // Submitted as a plain Runnable, so get() on the returned future yields null whatever R
        // is.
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
            // Checked on the work thread at delivery time, so a cancel() after the result was
            // produced still suppresses the callback.
            if (!canceled && callback != null) {
                callback.onComplete(res)
            }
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
            if (!canceled && callback != null) {
                callback.onError(failure)
            }
        }
    }
}
