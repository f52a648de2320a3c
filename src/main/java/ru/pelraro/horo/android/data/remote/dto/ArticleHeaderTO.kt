/*
 * Gson-mapped JSON header of one article, as used in paged results and in related-news lists.
 */
package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must handle absent values.
 */
data class ArticleHeaderTO(
    @SerializedName("rubric_title") var rubricTitle: String?,
    var textPreview: String?,
    var date: Long?,
    var id: Int?,
    var title: String?,
    var url: String?,
    var priority: Long?,
    @SerializedName("rubric_id") var rubricId: Long?,
    @SerializedName("image_A") var imageA: String?,
    @SerializedName("is_main") var isMain: Int?
)
