/*
 * Converts a stored PredictionEntity into a new domain Prognoz by copying its text, url,
 * virtualDate, date and zodiac id.
 */
package ru.pelraro.horo.android.data.storage.mapper

import ru.pelraro.horo.android.data.storage.db.PredictionEntity
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.Prognoz

class PredictionMapper: Function<PredictionEntity, Prognoz>{
    override fun apply(t: PredictionEntity): Prognoz {
        return Prognoz().also {
            it.text = t.text
            it.url = t.url
            it.virtualDate = t.virtualDate
            it.date = t.date
            // A null zodiacId throws NullPointerException here and aborts the conversion.
            it.sign_id = t.zodiacId!!
        }
    }
}
