/*
 * Fetches article lists and single articles from the remote data source. Each public method checks
 * fetchStrategy, and both Default and RemoteFirst take the same path. A task queued on the io
 * executor calls the remote source, and its callback forwards the result or failure through
 * notifyOnSuccess or notifyOnError. The caller's callback then runs on the workThread executor.
 * withStrategy changes the shared strategy for every later call on this instance.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.DataSource
import ru.pelraro.horo.android.domain.ArticleRepository
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.model.ArticleContent
import ru.pelraro.horo.android.domain.model.ArticleHeadersList
import ru.pelraro.horo.android.domain.model.ArticlesQuery
import ru.pelraro.horo.android.threading.ApplicationExecutors

class ArticleRepositoryImpl(exec: ApplicationExecutors, internal val remote: DataSource) : AbstractRepository(exec), ArticleRepository {

    private fun getFromRemoteAndPersist(query: ArticlesQuery, callback: RepositoryCallback<Failure, ArticleHeadersList>) {
        // The argument and lambda select the value overload of runInIo, which passes this
        // repository into the io task. The returned value is discarded.
        this.runInIo(this) { repository ->
            repository.remote.getArticles(query, object : DataSource.Callback<Failure, ArticleHeadersList> {
                override fun onComplete(value: ArticleHeadersList) {
                    repository.notifyOnSuccess(value, callback)
                }

                override fun onError(error: Failure) {
                    repository.notifyOnError(error, callback)
                }
            })
        }
    }

    /**
     * Any other strategy throws IllegalStateException on the caller's thread, and nothing is
     * queued.
     */
    override fun getArticle(query: Query.Article, callback: RepositoryCallback<Failure, ArticleContent>) {
        when (fetchStrategy) {
            is FetchStrategy.Default -> this.getFromRemoteAndPersist(query.id, callback)
            is FetchStrategy.RemoteFirst -> {
                this.getFromRemoteAndPersist(query.id, callback)
            }
            else -> error("wrong strategy")
        }
    }

    override fun getArticles(query: Query.Articles, callback: RepositoryCallback<Failure, ArticleHeadersList>) {
        when (fetchStrategy) {
            is FetchStrategy.Default -> this.getFromRemoteAndPersist(query.articlesQuery, callback)
            is FetchStrategy.RemoteFirst -> {
                this.getFromRemoteAndPersist(query.articlesQuery, callback)
            }
            else -> error("wrong strategy")
        }
    }

    /**
     * This mutates the instance and returns it, so the new strategy persists for every holder of
     * the repository.
     */
    override fun withStrategy(fetchStrategy: FetchStrategy): ArticleRepository {
        this.fetchStrategy = fetchStrategy
        return this
    }

    /**
     * This overload handles one article by id. It is distinguished from the list version by its
     * Long parameter and its ArticleContent callback type.
     */
    private fun getFromRemoteAndPersist(id: Long, callback: RepositoryCallback<Failure, ArticleContent>) {
        this.runInIo(this) { repository ->
            repository.remote.getArticle(id, object : DataSource.Callback<Failure, ArticleContent> {
                override fun onComplete(value: ArticleContent) {
                    repository.notifyOnSuccess(value, callback)
                }

                override fun onError(error: Failure) {
                    repository.notifyOnError(error, callback)
                }
            })
        }
    }

}
