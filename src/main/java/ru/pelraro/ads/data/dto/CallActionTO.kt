/*
 * Call-to-action title and color of a banner, both nullable.
 */
package ru.pelraro.ads.data.dto

data class CallActionTO(
        var title: String?,
        var color: String?
)
