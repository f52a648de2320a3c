/*
 * Builds the domain language list from the remote response, mapping each entry through
 * LanguageMapper.
 */
package ru.pelraro.horo.android.data.remote.mappers

import ru.pelraro.horo.android.data.remote.dto.LanguagesTO
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.LanguageList

class LanguageListMapper : Function<LanguagesTO, LanguageList> {

    override fun apply(input: LanguagesTO): LanguageList {
        val result = input.languages
            ?.map { LanguageMapper().apply(it) }
        // A null languages field yields an empty LanguageList, never null.
        return result?.let { LanguageList(it) } ?: LanguageList(emptyList())
    }
}
