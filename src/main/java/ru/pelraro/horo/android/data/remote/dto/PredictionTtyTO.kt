/*
 * Holds one PredictionTO per period, each of which may be null; the JSON key year fills the list
 * years.
 */
package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PredictionTtyTO(
    var today: PredictionTO?,
    var tomorrow: PredictionTO?,
    var yesterday: PredictionTO?,
    @field:SerializedName("year") var years: List<PredictionTO>?,
    var month: PredictionTO?,
    var week: PredictionTO?
)
