/*
 * Copies one remote article header into a domain ArticleHeader field by field.
 */
package ru.pelraro.horo.android.data.remote.mappers

import ru.pelraro.horo.android.data.remote.dto.ArticleHeaderTO
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.ArticleHeader

class ArticleHeaderMapper : Function<ArticleHeaderTO, ArticleHeader> {

    override fun apply(input: ArticleHeaderTO): ArticleHeader {
        return ArticleHeader().apply {
            // A header without date or id makes !! throw NullPointerException, which also aborts
            // mapping the whole list in ArticleHeaderListMapper.
            date = input.date!!
            id = input.id!!
            textPreview = input.textPreview
            title = input.title
            url = input.url
            image_A = input.imageA
        }
    }
}
