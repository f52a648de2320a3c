package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * themeNews reuses ArticleHeaderTO and, like every field here, may be null.
 */
data class ArticleTO(
    @c_2("rubric_title") var rubricTitle: String?,
    var textPreview: String?,
    var date: Long?,
    var id: Int?,
    var title: String?,
    var url: String?,
    var priority: Long?,
    @c_2("has_comments") var hasComments: Boolean?,
    var text: String?,
    var image: String?,
    @c_2("theme_news") var themeNews: List<ArticleHeaderTO>?
)
