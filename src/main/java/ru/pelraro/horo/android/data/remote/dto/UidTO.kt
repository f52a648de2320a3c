package ru.pelraro.horo.android.data.remote.dto

import com.google.gson.annotations.SerializedName as FieldName

/**
 * The uid property is mapped to the uppercase JSON key UID.
 */
data class UidTO(
    @field:FieldName("UID")
    var uid: String
)
