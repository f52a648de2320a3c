/*
 * Full article as parsed by Gson, repeating the header fields of ArticleHeaderTO.
 */
package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * themeNews nests related articles as ArticleHeaderTO items.
 */
data class ArticleTO(
    @SerializedName("rubric_title") var rubricTitle: String?,
    var textPreview: String?,
    var date: Long?,
    var id: Int?,
    var title: String?,
    var url: String?,
    var priority: Long?,
    @SerializedName("has_comments") var hasComments: Boolean?,
    var text: String?,
    var image: String?,
    @SerializedName("theme_news") var themeNews: List<ArticleHeaderTO>?
)
