package app.banner

import app.ads.BannerItem
import ru.pelraro.ads.domain.model.BannerType

sealed class BannerCommand {

    class NoOpCommand : BannerCommand()

    /**
     * The list and status commands do not extend BannerCommand. They are plain
     * nested holders.
     */
    data class SwitchBanners(val banners: List<BannerItem>)

    data class ServiceBanner(val bannerType: BannerType)

    data class DeleteBanner(val banners: List<BannerItem>, val position: Int)

    data class HoldOnlyBanner(val banners: List<BannerItem>, val position: Int)

    abstract class BannerAction : BannerCommand()

    data class SetAdvertisementStatus(val isEnabled: Boolean)
}
