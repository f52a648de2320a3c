/*
 * Wraps the JSON content_languages array as a list of LanguageTO.
 */
package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LanguagesTO(
    @SerializedName("content_languages") var languages: List<LanguageTO>?
)
