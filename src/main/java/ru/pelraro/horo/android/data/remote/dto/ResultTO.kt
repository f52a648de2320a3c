/*
 * Holds an integer code with a message that may be null.
 */
package ru.pelraro.horo.android.data.remote.dto

data class ResultTO(
    var message: String?,
    var code: Int
)
