/*
 * Bundles the ad on/off flag, ad and service banner lists, and mediation settings into one
 * immutable value.
 */
package app.ads

data class AdMediation(
    val isAdvertisementEnabled: Boolean,
    val adBanners: List<BannerItem.AdBanner>,
    val serviceBanners: List<BannerItem.ServiceBanner>,
    val mediationSettings: MediationSettings
) {

    /**
     * The printed labels do not match the property names, so anything that reads these logs must
     * look for these exact labels.
     */
    override fun toString(): String =
        "AdMediation(" +
            "isAdvertismentEnabled=$isAdvertisementEnabled, " +
            "adverismetBanners=$adBanners, " +
            "serviceBanners=$serviceBanners, " +
            "mediationSettings=$mediationSettings)"
}
