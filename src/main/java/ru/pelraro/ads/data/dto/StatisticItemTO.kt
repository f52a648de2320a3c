/*
 * Pairs a type string with a URL that may be null.
 */
package ru.pelraro.ads.data.dto

data class StatisticItemTO(
        var url: String?,
        var type: String
)
