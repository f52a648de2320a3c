/*
 * Holds the text sections of one sign's description, which Gson fills from the object under the
 * text key of a sign JSON asset; each SerializedName names the JSON key read into its property.
 */
package ru.pelraro.horo.android.data.storage.raw

import com.google.gson.annotations.SerializedName

data class Characteristic(
    @SerializedName("love")
    var love: String,
    @SerializedName("career")
    var career: String,
    @SerializedName("sexuality")
    var sexuality: String,
    @SerializedName("psychology")
    var psychology: String,
    @SerializedName("description")
    var description: String,
    @SerializedName("health")
    var health: String,
    @SerializedName("culinary")
    var culinary: String,
    @SerializedName("compatibility")
    var compatibility: String,
    @SerializedName("kids")
    var kids: String,
    @SerializedName("element")
    var element: String
)
