package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * The list itself may be null, which callers must handle apart from an empty list.
 */
data class LanguagesTO(
    @c_2("content_languages") var languages: List<LanguageTO>?
)
