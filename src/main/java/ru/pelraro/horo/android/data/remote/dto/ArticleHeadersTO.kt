/*
 * One page of article headers with paging counts, deserialized by Gson.
 */
package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * result holds the headers for this page.
 */
data class ArticleHeadersTO(
    @SerializedName("items_total") var itemsTotal: Int?,
    @SerializedName("perpage") var perPage: Int?,
    @SerializedName("pages_total") var pagesTotal: Int?,
    @SerializedName("result") var result: List<ArticleHeaderTO>?
)
