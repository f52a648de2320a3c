/*
 * Loads one article's content by id, returns it from call and also pushes it to the callback. call
 * puts a one-count latch around the asynchronous repository request, so the calling thread waits
 * for the answer. The repository callback notifies listeners as soon as it responds.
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
import ru.pelraro.horo.android.domain.model.ArticleContent
import ru.pelraro.horo.android.domain.usecase.ArticleParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetArticleContent(
    executors: ApplicationExecutors,
    private val repository: ArticleRepository): AbstractCachingUseCase<ArticleParams.LoadArticleContent, ArticleContent>(executors) {

    override lateinit var params: ArticleParams.LoadArticleContent

    override fun call(): Either<Failure, ArticleContent> {
        // Carries the result from the thread that runs the repository callback to the thread
        // waiting in call.
        val reference: AtomicReference<Either<Failure, ArticleContent>> = AtomicReference()
        val latch = CountDownLatch(1)

        repository.getArticle(Query.Article(params.articleId), object: RepositoryCallback<Failure, ArticleContent> {
            override fun onComplete(value: ArticleContent) {
                // The result is stored before countDown, so the waiting thread finds it set once
                // await returns.
                reference.set(Either.Right(value)); latch.countDown()
                this@GetArticleContent.notifyOnSuccess(value, callback)
            }
            override fun onError(error: Failure) {
                reference.set(Either.Left(error)); latch.countDown()
                this@GetArticleContent.notifyOnError(error, callback)
            }
        })
        // blocks until the repository callback has delivered a result
        latch.await()
        return reference.get()
    }
}
