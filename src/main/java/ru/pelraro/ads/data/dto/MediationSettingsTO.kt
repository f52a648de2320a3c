package ru.pelraro.ads.data.dto

import l6.c_2

/**
 * Missing values default to zero, false and an empty list.
 */
data class MediationSettingsTO(
    var first: Int = 0,
    var interval: Int = 0,
    @c_2("bold_title")
    var boldTitle: Boolean = false,
    var mediation: List<String> = emptyList()
)
