package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * The property signId is bound to the JSON key sign_id through SerializedName.
 */
data class PredictionTO(
    var date: String?,
    var text: String?,
    @field:SerializedName("sign_id") var signId: Int,
    var url: String?
)
