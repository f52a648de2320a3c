package app.banner

import ru.pelraro.ads.domain.model.BannerType

/**
 * SetLaunchCounter and IncrementViewCounter target one BannerType. The two resets take no type.
 */
sealed class BannerCounterAction : BannerCommand.BannerAction() {

    data class SetLaunchCounter(val bannerType: BannerType, val count: Int) : BannerCounterAction()

    class ResetLaunchCounter : BannerCounterAction()

    class ResetViewCounter : BannerCounterAction()

    data class IncrementViewCounter(val bannerType: BannerType) : BannerCounterAction()

}
