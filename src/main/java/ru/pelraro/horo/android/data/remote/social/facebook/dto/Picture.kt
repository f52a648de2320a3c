/*
 * Gson target for the Graph picture object, wrapping its Data URL.
 */
package ru.pelraro.horo.android.data.remote.social.facebook.dto

data class Picture (
    var data: Data
)
