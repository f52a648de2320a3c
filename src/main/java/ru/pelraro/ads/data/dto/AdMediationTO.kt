package ru.pelraro.ads.data.dto

import l6.c_2

/**
 * Both fields are nullable with defaults, so an empty instance holds nulls.
 */
data class AdMediationTO(
    var version: String? = null,
    @c_2("mgslist")
    var mgslist: MgsList? = null
)
