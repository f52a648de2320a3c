/*
 * Mutable data class joining sign ids, sort order, name, alias and a nested Characteristic.
 */
package ru.pelraro.horo.android.domain.model

data class SignDescription(
    var signGroupId: Int?,
    var signId: Int,
    var sorting: Int,
    var name: String,
    var alias: String,
    var characteristic: Characteristic,
    var id: Int
)
