/*
 * Base for repositories that run their work on the io executor and report results to callbacks on
 * the workThread executor. Subclasses queue a task with runInIo, then finish it through
 * notifyOnSuccess or notifyOnError. fetchStrategy is mutable state that subclasses read and
 * replace.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.threading.ApplicationExecutors

abstract class AbstractRepository(protected val exec: ApplicationExecutors) {

    protected var fetchStrategy: FetchStrategy = FetchStrategy.Default()

    /**
     * A distinct JVM name keeps this method from clashing with the setter Kotlin generates for the
     * fetchStrategy property.
     */
    @JvmName("changeFetchStrategy")
    protected fun setFetchStrategy(fetchStrategy: FetchStrategy) {
        this.fetchStrategy = fetchStrategy
    }

    protected fun <T> notifyOnError(failure: Failure, callback: RepositoryCallback<Failure, T>?) {
        // Only application exceptions are printed, and they are printed on the calling thread
        // before delivery is queued.
        if (failure is Failure.ApplicationException) {
            failure.throwable.printStackTrace()
        }
        exec.workThread.execute {
            // A null callback still queues a task, which then does nothing.
            callback?.run {
                onError(failure)
            }
        }
    }

    protected fun <T> notifyOnSuccess(value: T, callback: RepositoryCallback<Failure, T>?) {
        exec.workThread.execute {
            callback?.run {
                onComplete(value)
            }
        }
    }

    /**
     * Returns value at once, before fn has run on the io executor.
     */
    protected fun <T> runInIo(value: T, fn: (T) -> Unit): T {
        exec.io.submit {
            fn(value)
        }
        return value
    }

    /**
     * Queues fn on the io executor; fn gets this repository, so it may reach its private members.
     */
    protected fun <R : AbstractRepository> R.runInIo(fn: (R) -> Unit) {
        exec.io.submit {
            fn(this)
        }
    }
}
