package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName as FieldName

/**
 * The property singId is bound to the JSON key sign_id through FieldName.
 */
data class PredictionTO(
    var date: String?,
    var text: String?,
    @field:FieldName("sign_id") var singId: Int,
    var url: String?
)
