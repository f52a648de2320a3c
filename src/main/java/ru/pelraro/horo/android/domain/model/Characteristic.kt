/*
 * Groups ten mutable text fields nested in SignDescription; data-class equality and copy cover
 * every field.
 */
package ru.pelraro.horo.android.domain.model

data class Characteristic(
    var love: String,
    var career: String,
    var sexuality: String,
    var psychology: String,
    var description: String,
    var health: String,
    var culinary: String,
    var compatibility: String,
    var kids: String,
    var element: String
)
