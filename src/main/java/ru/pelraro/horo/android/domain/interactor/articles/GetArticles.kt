/*
 * Fetches a list of article headers up to a given date, optionally restricted by isMain. The list
 * is delivered both as call's return value and through the callback. A one-count latch turns the
 * asynchronous repository request into a blocking call. Whichever repository callback fires fills
 * the shared reference and releases the waiting thread.
 */
package ru.pelraro.horo.android.domain.interactor.articles

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import ru.pelraro.horo.android.domain.ArticleRepository
import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.interactor.AbstractCachingUseCase
import ru.pelraro.horo.android.domain.model.ArticleHeadersList
import ru.pelraro.horo.android.domain.model.ArticlesQuery
import ru.pelraro.horo.android.domain.usecase.ArticleParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetArticles(
    executors: ApplicationExecutors,
    private val repository: ArticleRepository
): AbstractCachingUseCase<ArticleParams.LoadArticles, ArticleHeadersList>(executors) {

    override lateinit var params: ArticleParams.LoadArticles

    override fun call(): Either<Failure, ArticleHeadersList> {
        // Only toDate and isMain from params are used to build the query sent to the repository.
        val query = ArticlesQuery(toDate = params.toDate, isMain = params.isMain)
        val latch = CountDownLatch(1)
        val rReference: AtomicReference<Either<Failure, ArticleHeadersList>> = AtomicReference()

        repository.getArticles(Query.Articles(query), object: RepositoryCallback<Failure, ArticleHeadersList> {
            override fun onComplete(value: ArticleHeadersList) {
                rReference.set(Either.Right(value))
                // The latch is released before listeners are notified, so the thread blocked in
                // call may resume while notification is still under way. If the repository answers
                // on the calling thread, the await below returns at once.
                latch.countDown()
                this@GetArticles.notifyOnSuccess(value, callback)
            }
            override fun onError(error: Failure) {
                rReference.set(Either.Left(error))
                latch.countDown()
                this@GetArticles.notifyOnError(error, callback)
            }
        })
        // blocks until the repository callback has delivered a result
        latch.await()
        return rReference.get()
    }
}
