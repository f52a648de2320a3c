/*
 * Gson target for a whole ru-<id>-desc.json asset; the JSON key text is read into characteristic,
 * and the other keys map to properties of matching meaning.
 */
package ru.pelraro.horo.android.data.storage.raw

import com.google.gson.annotations.SerializedName

data class SignCharacteristicTO(
    @SerializedName("sign_group_id")
    var signGroupId: Int,
    @SerializedName("sign_id")
    var signId: Int,
    @SerializedName("sorting")
    var sorting: Int,
    @SerializedName("name")
    var name: String,
    @SerializedName("alias")
    var alias: String,
    @SerializedName("text")
    var characteristic: Characteristic,
    @SerializedName("id")
    var id: Int
)
