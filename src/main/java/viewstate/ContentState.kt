/*
 * Pager state that carries the banners to show; Loaded holds that list.
 */
package viewstate

import ru.pelraro.ads.mediation.views.viewmodel.ViewBanner

sealed class ContentState : PagerState() {
    class Loaded(val banners: List<ViewBanner>) : ContentState()
}
