/*
 * Holds a service banner's type, read by Gson from the "id" key, and two zero-based counters.
 */
package ru.pelraro.ads.data.dto

import com.google.gson.annotations.SerializedName

data class ServiceBannerTO(
        @SerializedName("id")
        var type: String,
        var startCounter: Int = 0,
        var impressionsCounter: Int = 0
)
