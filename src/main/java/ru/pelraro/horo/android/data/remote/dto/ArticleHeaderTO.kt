package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so callers must check each for null before use.
 */
data class ArticleHeaderTO(
    @c_2("rubric_title") var rubricTitle: String?,
    var textPreview: String?,
    var date: Long?,
    var id: Int?,
    var title: String?,
    var url: String?,
    var priority: Long?,
    @c_2("rubric_id") var rubricId: Long?,
    @c_2("image_A") var imageA: String?,
    @c_2("is_main") var isMain: Int?
)
