/*
 * Converts a remote article-header list into the domain list with one shared ArticleHeaderMapper;
 * a null result stays null rather than becoming empty.
 */
package ru.pelraro.horo.android.data.remote.mappers

import ru.pelraro.horo.android.data.remote.dto.ArticleHeadersTO
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.ArticleHeadersList

class ArticleHeaderListMapper : Function<ArticleHeadersTO, ArticleHeadersList> {

    private val mapper = ArticleHeaderMapper()

    override fun apply(input: ArticleHeadersTO): ArticleHeadersList {
        return ArticleHeadersList().apply {
            result = input.result?.map { mapper.apply(it) }
        }
    }
}
