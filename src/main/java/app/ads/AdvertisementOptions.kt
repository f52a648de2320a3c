/*
 * Immutable ad request options that implement AdOptions, with a default value for every field.
 */
package app.ads

import android.location.Location

data class AdvertisementOptions @JvmOverloads constructor(
    override val targetId: Int = 0,
    override val admanSlot: String = "1",
    override val versionCode: Int = 0,
    val adLocation: Location? = null,
    override val age: Int? = -1,
    override val gender: String? = null
) : AdOptions {

    /**
     * The output labels targetId as myTargetId.
     */
    override fun toString(): String = "AdvertismentOptions(" +
        "myTargetId=$targetId, admanSlot=$admanSlot, versionCode=$versionCode, " +
        "adLocation=$adLocation, age=$age, gender=$gender)"
}
