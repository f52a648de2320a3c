/*
 * Mutable settings holder whose fields are all nullable yet default to non-null values: zeros,
 * false and an empty source list.
 */
package app.ads

import ru.pelraro.ads.domain.model.AdSource

data class MediationSettings(
    var first: Int? = 0,
    var interval: Int? = 0,
    var boldTitle: Boolean? = false,
    var mediation: List<AdSource>? = emptyList()

) {

    override fun toString(): String = "MediationSettings" +
        "(first=$first, interval=$interval, boldTitle=$boldTitle, mediation=$mediation)"
}
