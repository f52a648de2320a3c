/*
 * Value type pairing a case number with two source strings that both default to empty.
 */
package app.ads

data class AdImpressionCase(
    val caseNumber: Int,
    val source: String = "",
    val bannerSource: String = ""
) {
    override fun toString(): String = "AdImpressionCase" +
        "(case=$caseNumber, source=$source, bannerSource=$bannerSource)"
}
