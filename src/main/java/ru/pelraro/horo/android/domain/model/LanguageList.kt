/*
 * Wraps a language list as a read-only java.util.AbstractList and adds lookup by code.
 */
package ru.pelraro.horo.android.domain.model

import java.util.AbstractList

class LanguageList(private val contentLanguages: List<Language>) :
    AbstractList<Language>() {
    /**
     * Scans in order and returns the first match; an unknown code throws IllegalArgumentException
     * rather than returning null.
     */
    fun getLanguageByCode(code: String): Language {
        for (language in contentLanguages) {
            if (language.code == code) {
                return language
            }
        }
        throw IllegalArgumentException("no code")
    }

    override fun get(index: Int) = contentLanguages[index]
    override val size: Int
        get() = contentLanguages.size
}
