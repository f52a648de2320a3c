package ru.pelraro.ads.data.dto

import l6.c_2

/**
 * mediation has no default, so it must be supplied when constructing.
 */
data class AdBannerTO(
    @c_2("can_be_closed")
    var isClosable: Boolean = false,
    @c_2("call-to-action")
    var callAction: CallActionTO? = null,
    @c_2("extern_id")
    var externId: Long = 0L,

    var mediation: String,
    var statistics: List<StatisticItemTO> = emptyList()
)
