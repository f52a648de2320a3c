/*
 * Gson-mapped ad banner, where @SerializedName links the snake-case and hyphenated JSON keys to
 * these properties.
 */
package ru.pelraro.ads.data.dto

import com.google.gson.annotations.SerializedName

data class AdBannerTO(
    @SerializedName("can_be_closed")
    var isClosable: Boolean = false,
    @SerializedName("call-to-action")
    var callAction: CallActionTO? = null,
    @SerializedName("extern_id")
    var externId: Long = 0L,

    var mediation: String,
    var statistics: List<StatisticItemTO> = emptyList()
)
