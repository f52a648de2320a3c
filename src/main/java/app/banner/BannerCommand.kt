package app.banner

import app.ads.BannerItem
import ru.pelraro.ads.domain.model.BannerType

sealed class BannerCommand {

    class NoOpCommand : BannerCommand()

    /**
     * The Params classes and SetAdvertismentStatus do not extend BannerCommand. They are plain
     * nested holders.
     */
    data class SwitchBannersParams(val banners: List<BannerItem>)

    data class ServiceBannerParams(val banner: BannerType)

    data class DeleteBannerParams(val banners: List<BannerItem>, val position: Int)

    data class HoldOnlyBannerParams(val banners: List<BannerItem>, val position: Int)

    abstract class BannerAction : BannerCommand()

    data class SetAdvertismentStatus(val isEnabled: Boolean)
}
