package ru.pelraro.horo.android

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.content.pm.PackageManager
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.TypeQualifier
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics
import ru.pelraro.horo.android.analytics.events.PushEventProducer
import ru.pelraro.horo.android.domain.interactor.GetZodiac
import ru.pelraro.horo.android.domain.interactor.push.BadgerInteractor
import ru.pelraro.horo.android.domain.interactor.push.SubscribeToPushInteractor
import ru.pelraro.horo.android.services.PushNotificationService
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.horo.android.domain.ArticleRepository
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.interactor.articles.GetArticleContent
import ru.pelraro.horo.android.domain.model.ArticleContent
import ru.pelraro.horo.android.domain.model.ArticleHeadersList
import ru.pelraro.horo.android.domain.usecase.ArticleParams
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.threading.ApplicationExecutors
import java.util.concurrent.Executors

/** The domain's caching use case rules, and the app's Koin graph as HoroApp starts it. */
@RunWith(RobolectricTestRunner::class)
class DomainDiTest {

    @After
    fun tearDown() = stopKoin()

    /** Answers each getArticle from the queue; null leaves the call pending (as a slow network does). */
    private class Articles(vararg answers: Any?) : ArticleRepository {
        val pending = ArrayDeque(answers.toList())
        var calls = 0
        val ids = mutableListOf<Long>()
        override fun getArticle(query: Query.Article, callback: RepositoryCallback<Failure, ArticleContent>) {
            calls++
            ids += query.id
            when (val answer = pending.removeFirst()) {
                is ArticleContent -> callback.onComplete(answer)
                is Failure -> callback.onError(answer)
            }
        }
        override fun getArticles(query: Query.Articles, callback: RepositoryCallback<Failure, ArticleHeadersList>) = Unit
        override fun withStrategy(fetchStrategy: FetchStrategy) = this
    }

    private class Result : Usecase.Callback<ArticleContent> {
        var content: ArticleContent? = null
        var failure: Failure? = null
        override fun onComplete(entity: ArticleContent) { content = entity }
        override fun onError(failure: Failure) { this.failure = failure }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun everyScreenAndThePushServiceFindWhatTheyLookUpInTheAppsGraph() {
        // an activity looks its use cases up from its own scope as it is built
        val app = RuntimeEnvironment.getApplication()
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        for (info in activities) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.name) as Class<android.app.Activity>
            try { Robolectric.buildActivity(cls) } catch (e: RuntimeException) { throw AssertionError(info.name, e) }
        }
        // the push service looks up lazily, from its scope and from the root
        val koin = GlobalContext.get()
        val push = koin.createScope("push", TypeQualifier(PushNotificationService::class))
        push.get<GetZodiac>(); push.get<BadgerInteractor>()
        koin.get<HoroscopeAnalytics>(); koin.get<PushEventProducer>(); koin.get<SubscribeToPushInteractor>()
    }

    private fun article(id: Int) = ArticleContent().apply { this.id = id }

    @Test
    fun cachingUseCaseKeepsValuesRetriesFailuresAndRunsAgainAfterCancel() {
        val repository = Articles(Failure.NotModified(), article(7), null, article(8))
        // one io thread: a task submitted after a load runs once that load has returned
        val io = Executors.newSingleThreadExecutor()
        val useCase = GetArticleContent(ApplicationExecutors(io = io), repository)

        // a failure is not kept: the same params load again
        val first = Result()
        useCase.execute(ArticleParams.LoadArticleContent(7), first)
        waitFor("the failure") { first.failure != null }
        io.submit {}.get()
        val second = Result()
        useCase.execute(ArticleParams.LoadArticleContent(7), second)
        waitFor("the article") { second.content != null }
        assertEquals(7, second.content!!.id)
        io.submit {}.get()

        // a value is kept: no further repository call
        val third = Result()
        useCase.execute(ArticleParams.LoadArticleContent(7), third)
        waitFor("the cached article") { third.content != null }
        assertEquals(2, repository.calls)

        // a load that is cancelled while pending runs again on the next execute
        useCase.execute(ArticleParams.LoadArticleContent(8), Result())
        waitFor("the pending load") { repository.calls == 3 }
        useCase.cancel()
        assertTrue(useCase.isCanceled())
        val again = Result()
        useCase.execute(ArticleParams.LoadArticleContent(8), again)
        assertFalse(useCase.isCanceled())
        waitFor("the article after cancel") { again.content != null }
        assertEquals(8, again.content!!.id)

        // two articles asked for before the io thread is free each load their own
        val free = java.util.concurrent.CountDownLatch(1)
        io.submit { free.await() }
        val nine = Result(); val ten = Result()
        useCase.execute(ArticleParams.LoadArticleContent(9), nine)
        useCase.execute(ArticleParams.LoadArticleContent(10), ten)
        repository.pending.addAll(listOf(article(9), article(10)))
        free.countDown()
        waitFor("both articles") { repository.calls == 6 }
        assertEquals(listOf(9L, 10L), repository.ids.takeLast(2))
    }
}
