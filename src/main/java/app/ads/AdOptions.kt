package app.ads

/**
 * The host app's ad options: the myTarget slot, the mediation slot and the targeting values.
 */
interface AdOptions {
    /** myTarget slot of the native ads. */
    val targetId: Int

    /** Mediation slot: the {slot} of GET mobile/{slot}. */
    val admanSlot: String
    val versionCode: Int
    val age: Int?
    val gender: String?

    val slotId: Int get() = targetId

    fun getMediationKey(): String = admanSlot
}
