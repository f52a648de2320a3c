/*
 * Gson mediation settings, where numeric fields default to zero and the list to empty.
 */
package ru.pelraro.ads.data.dto

import com.google.gson.annotations.SerializedName

data class MediationSettingsTO(
    var first: Int = 0,
    var interval: Int = 0,
    @SerializedName("bold_title")
    var boldTitle: Boolean = false,
    var mediation: List<String> = emptyList()
)
