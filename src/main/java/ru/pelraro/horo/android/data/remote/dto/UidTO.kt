/*
 * Wraps one string whose JSON key is the uppercase UID.
 */
package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName

data class UidTO(
    @field:SerializedName("UID")
    var uid: String
)
