package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * All four fields, including the result list, may be null.
 */
data class ArticleHeadersTO(
    @c_2("items_total") var itemsTotal: Int?,
    @c_2("perpage") var perPage: Int?,
    @c_2("pages_total") var pagesTotal: Int?,
    @c_2("result") var result: List<ArticleHeaderTO>?
)
