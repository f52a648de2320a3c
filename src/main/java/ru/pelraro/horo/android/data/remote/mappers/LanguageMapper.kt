/*
 * Turns one remote language into a domain Language keyed by its code.
 */
package ru.pelraro.horo.android.data.remote.mappers

import ru.pelraro.horo.android.data.remote.dto.LanguageTO
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.Language

class LanguageMapper : Function<LanguageTO, Language> {

    override fun apply(input: LanguageTO): Language {
        val code = input.code
        // A null code throws IllegalArgumentException, which propagates out of LanguageListMapper
        // and fails the whole list.
        return code?.let { Language(it, input.name) }
                ?: throw IllegalArgumentException("Language mapper error: $input")
    }
}
