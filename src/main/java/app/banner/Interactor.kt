package app.banner

import app.ads.AdResult

/**
 * An asynchronous operation: run does the work, execute runs it and hands the result to the
 * callback on the main thread; invoke is execute.
 */
interface Interactor<Param, Result> {
    fun cancel()

    fun execute(onSuccess: (Either<AdResult, Result>) -> Unit, params: Param)

    suspend fun run(params: Param): Either<AdResult, Result>

    operator fun invoke(onSuccess: (Either<AdResult, Result>) -> Unit, params: Param) = execute(onSuccess, params)
}
