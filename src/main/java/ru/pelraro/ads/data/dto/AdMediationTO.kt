/*
 * Top-level mediation response for Gson, with both fields nullable.
 */
package ru.pelraro.ads.data.dto

import com.google.gson.annotations.SerializedName

data class AdMediationTO(
    var version: String? = null,
    @SerializedName("mgslist")
    var mgslist: MgsList? = null
)
