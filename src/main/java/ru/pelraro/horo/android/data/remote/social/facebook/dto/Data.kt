/*
 * Holds the URL inside a Graph picture object, used as the avatar.
 */
package ru.pelraro.horo.android.data.remote.social.facebook.dto

data class Data (
    var url: String
)
