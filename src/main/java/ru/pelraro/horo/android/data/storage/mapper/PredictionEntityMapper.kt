/*
 * Builds a storage PredictionEntity from a domain Prognoz by copying sign_id, url, text,
 * virtualDate and date, always passing null as the fourth argument and -1 as the last.
 */
package ru.pelraro.horo.android.data.storage.mapper

import ru.pelraro.horo.android.data.storage.db.PredictionEntity
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.Prognoz

class PredictionEntityMapper: Function<Prognoz, PredictionEntity> {
    override fun apply(t: Prognoz): PredictionEntity {
        return PredictionEntity(
            t.sign_id,
            t.url,
            t.text,
            null,
            t.virtualDate,
            t.date,
            -1)
    }
}
