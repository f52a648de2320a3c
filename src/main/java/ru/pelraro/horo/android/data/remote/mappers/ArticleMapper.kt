package ru.pelraro.horo.android.data.remote.mappers

import android.text.Html
import android.text.SpannableStringBuilder
import ru.pelraro.horo.android.data.remote.dto.ArticleTO
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.ArticleContent

/**
 * Maps a full article and builds its display text from the HTML body.
 */
class ArticleMapper : Function<ArticleTO, ArticleContent> {

    private val mapper = ArticleHeaderMapper()

    override fun apply(input: ArticleTO): ArticleContent {
        return ArticleContent().apply {
            date = input.date!!
            id = input.id!!
            image = input.image
            text = input.text
            textPreview = input.textPreview
            title = input.title
            url = input.url
            // Promo articles reuse the header mapper, so each needs a date and an id.
            promoArticles = input.themeNews?.map { mapper.apply(it) }
            data = postProcessData(text)
        }
    }

    /**
     * Keeps only the span from the first "<p" to the last "</p>", and falls back to the whole text
     * when either is absent.
     */
    private fun postProcessData(text: String): CharSequence {
        val start = text.indexOf("<p")
        val end = text.lastIndexOf("</p>")

        if (start >= 0 && end > 0) {
            val body = text.substring(start, end)
            // The index is relative to body, which starts at "<p", so a value above 0 means there
            // is more than one paragraph.
            val lastParagraphStart = body.lastIndexOf("<p")
            if (lastParagraphStart > 0) {
                // Searching from lastParagraphStart limits the link check to the last paragraph.
                val personalLinkIndex = body.indexOf("horo.pelraro.ru/horoscope/personal", lastParagraphStart)
                if (personalLinkIndex > 0) {
                    // Last paragraph links to the personal horoscope and is shown in bold
                    val builder = SpannableStringBuilder()
                    val head = body.substring(0, lastParagraphStart)
                    builder.append(processHtml(head))
                    val promo = body.substring(lastParagraphStart)
                    builder.append(Html.fromHtml("<b>$promo</b>"))
                    return builder
                }
            }

            return processHtml(body)
        }

        return processHtml(text)
    }

    // Removes the object replacement characters that Html.fromHtml leaves in the text
    private fun processHtml(html: String): String {
        return Html.fromHtml(html).toString()
                .replace(Article.OBJ_TEXT, "")
                .replace(Article.OBJ_CHAR, ' ')
    }

    private object Article {
        const val OBJ_CHAR = '\uFFFC'   // Object character
        const val OBJ_TEXT = "\uFFFC\n"
    }
}
