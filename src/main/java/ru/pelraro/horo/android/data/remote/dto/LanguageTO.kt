/*
 * One content language as a code and name pair.
 */
package ru.pelraro.horo.android.data.remote.dto

data class LanguageTO(
    var code: String?,
    var name: String?
)
