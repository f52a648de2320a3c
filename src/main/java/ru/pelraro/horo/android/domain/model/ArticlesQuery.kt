/*
 * Bundles query parameters: a rubric id defaulting to DEFAULT_RUBRIC, plus three nullable filters
 * unset by default.
 */
package ru.pelraro.horo.android.domain.model

data class ArticlesQuery @JvmOverloads constructor(
        val rubricId: Int = DEFAULT_RUBRIC,
        val fromDate: Long? = null,
        val toDate: Long? = null,
        val isMain: Int? = null) {
    companion object {
        const val DEFAULT_RUBRIC = 299
    }
}
