/*
 * Request types as a sealed hierarchy, each class carrying its own parameters, such as a sign id,
 * an article id, settings with a user id, or a list of tokens.
 */
package ru.pelraro.horo.android.domain

import ru.pelraro.horo.android.domain.model.ArticlesQuery
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.model.Token

sealed class Query {
    class Prediction(val signId: Int) : Query()
    class Push(val settings: Settings, val userId: String) : Query()
    class Article(val id: Long) : Query()
    class Articles(val articlesQuery: ArticlesQuery) : Query()
    class SignDescription(val signId: Int) : Query()
    class PutToken(val token: List<Token>) : Query()

    /**
     * Left abstract so other files can add query families, as BadgeCounterQuery and SetSettings
     * do.
     */
    abstract class ExtenedQuery : Query()

    object Empty : Query()
}
