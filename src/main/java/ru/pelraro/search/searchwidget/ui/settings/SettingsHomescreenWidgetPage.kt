/*
 * Builds a settings preview page around a ConfigurableHomescreenWidget. The page fills its parent,
 * and the widget sits horizontally centred inside the page padding. The two setters pass
 * visibility toggles straight through to the widget, so the preview shows the chosen options
 * immediately.
 */
package ru.pelraro.search.searchwidget.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import ru.pelraro.search.searchwidget.ResDimens
import ru.pelraro.search.searchwidget.SearchWidgetDrawables
import ru.pelraro.search.searchwidget.ui.widget.ConfigurableHomescreenWidget
import ru.pelraro.search.searchwidget.util.ViewUtils

class SettingsHomescreenWidgetPage @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    /**
     * This is declared before the init block, so it already exists when init adds it to the page.
     */
    private val widget: ConfigurableHomescreenWidget = ConfigurableHomescreenWidget(context, attributeSet, defStyle)

    fun setCurrenciesVisible(visible: Boolean) {
        widget.setCurrenciesVisibility(visible)
    }

    fun setExternalVisible(visible: Boolean) {
        widget.setExternalVisibility(visible)
    }

    init {
        // On tablets the width is -1, which means MATCH_PARENT. On other devices it is fixed at
        // 340dp, with a height of 280dp in both cases.
        val width = if (ViewUtils.isTablet(context)) {
            -1
        } else {
            ViewUtils.dpToPx(this, 340)
        }

        addView(
            widget,
            FrameLayout.LayoutParams(width, ViewUtils.dpToPx(this, 280)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        )
        // Inside run, "this" is the 40dp value in pixels, which is used as the left and right
        // padding. The top and bottom padding come from a dimension resource.
        ViewUtils.dpToPx(this, 40).run {
            val margin = resources.getDimensionPixelSize(ResDimens.searchwidget_settings_homescreen_vertical_margin)
            setPadding(this, margin, this, margin)
        }
        setBackgroundResource(SearchWidgetDrawables.searchwidget_background_settings_page)
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        // This applies the stored configuration last, so the preview starts in the saved state
        // before any setter is called.
        widget.setViewsVisibilityFromConfig()
    }
}
