/*
 * Pairs a language code with an optional name; Fabric builds the default Russian entry.
 */
package ru.pelraro.horo.android.domain.model

data class Language(
    val code: String,
    val name: String?
) {
    object Fabric {
        @JvmStatic
        fun defaultLanguage(): Language {
            return Language("ru", " Русский")
        }
    }
}
