/*
 * Builds a settings preview page by inflating a notification layout into itself. The setters look
 * up the inflated ConfigurableNotificationView by id on each call and forward currency, external
 * and weather visibility toggles to it. At creation, the view takes its visibility from the stored
 * configuration.
 */
package ru.pelraro.search.searchwidget.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ru.pelraro.search.searchwidget.LayoutIds
import ru.pelraro.search.searchwidget.ResColors
import ru.pelraro.search.searchwidget.ResIds
import ru.pelraro.search.searchwidget.ui.widget.ConfigurableNotificationView

class SettingsNotificationPage @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    fun setCurrenciesVisible(visible: Boolean) {
        findViewById<ConfigurableNotificationView>(ResIds.notification_view).setCurrenciesVisibility(visible)
    }

    fun setExternalVisible(visible: Boolean) {
        findViewById<ConfigurableNotificationView>(ResIds.notification_view).setExternalVisibility(visible)
    }

    fun setWeatherVisible(visible: Boolean) {
        findViewById<ConfigurableNotificationView>(ResIds.notification_view).setWeatherVisibility(visible)
    }

    init {
        // Inflating with this page as the parent attaches the layout, so the findViewById lookups
        // below and in the setters can resolve notification_view.
        View.inflate(context, LayoutIds.searchwidget_view_settings_notification, this)
        layoutParams = ViewGroup.LayoutParams(-1, -1)

        findViewById<ConfigurableNotificationView>(ResIds.notification_view).apply {
            setViewsVisibilityFromConfig()
            // A color resource id is passed here, not a resolved color value.
            setRoundedBackgroundColor(ResColors.searchwidget_white_alpha_20)
        }
    }
}
