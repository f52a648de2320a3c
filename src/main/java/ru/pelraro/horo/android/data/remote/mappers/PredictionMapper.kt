/*
 * Copies a remote prediction into a Prognoz and stamps it with the caller's virtualDate, which
 * PredictionTtyMapper fills with a period type string.
 */
package ru.pelraro.horo.android.data.remote.mappers

import ru.pelraro.horo.android.data.remote.dto.PredictionTO
import ru.pelraro.horo.android.domain.Function2
import ru.pelraro.horo.android.domain.model.Prognoz

class PredictionMapper : Function2<PredictionTO, String, Prognoz> {

    override fun apply(prediction: PredictionTO, virtualDate: String): Prognoz {
        return Prognoz().apply {
            date = prediction.date
            // The DTO field signId feeds sign_id.
            sign_id = prediction.signId
            text = prediction.text
            url = prediction.url
            // The this qualifier is needed because the parameter virtualDate shadows the Prognoz
            // property inside apply.
            this.virtualDate = virtualDate
        }
    }
}
