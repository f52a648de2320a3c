/*
 * Builds an in-app view of the notification widget. init inflates the layout, gives its container
 * a rounded background and fills the weather and currency views from the informers. It also adds
 * an external view when a provider supplies one. Each of the three visibility setters shows or
 * hides one section, then recomputes which search container is shown. The small search container
 * is used while any section is enabled in config, and the big one when none is.
 */
package ru.pelraro.search.searchwidget.ui.widget

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.pelraro.search.searchwidget.LayoutIds
import ru.pelraro.search.searchwidget.ResColors
import ru.pelraro.search.searchwidget.ResDimens
import ru.pelraro.search.searchwidget.ResIds
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.util.ViewUtils

class ConfigurableNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, LayoutIds.searchwidget_widget_notification, this)
        setRoundedBackgroundColor()
        bindContent()
    }

    private fun bindContent() {
        val informersProvider = ServiceLocator.getInformersProvider()
        val informers = informersProvider.getInformers()

        findViewById<ImageView>(ResIds.widget_weather_icon).setImageResource(informers.getWeatherIconRes())
        findViewById<TextView>(ResIds.widget_weather_degrees).text = informers.getTemperature()

        findViewById<TextView>(ResIds.widget_usd_title).text = informers.getUsdTitle()
        findViewById<TextView>(ResIds.widget_usd_value).text = informers.getUsdRate()
        findViewById<ImageView>(ResIds.widget_usd_icon).setImageResource(informers.getUsdIconRes())

        findViewById<TextView>(ResIds.widget_eur_title).text = informers.getEurTitle()
        findViewById<TextView>(ResIds.widget_eur_value).text = informers.getEurRate()
        findViewById<ImageView>(ResIds.widget_eur_icon).setImageResource(informers.getEurIconRes())

        // The external view is appended to the container without removing earlier children;
        // bindContent runs only from init.
        ServiceLocator.getNotificationExternalViewProvider()?.createView()?.let {
            findViewById<LinearLayout>(ResIds.widget_external_view_container).addView(it)
        }
    }

    /**
     * Each call builds a new PaintDrawable from the resolved color and the preview corner radius
     * in pixels, and it replaces any earlier container background. Callers can pass another color
     * resource to recolor the card.
     */
    fun setRoundedBackgroundColor(
        colorResId: Int = ResColors.searchwidget_widget_background
    ) {
        val container = findViewById<FrameLayout>(ResIds.widget_container)
        val color = ViewUtils.resolveColor(context, colorResId)
        val roundedDrawable = PaintDrawable(color)
        roundedDrawable.setCornerRadius(
            context.resources.getDimensionPixelSize(
                ResDimens.searchwidget_widget_preview_corner_radius
            )
                .toFloat()
        )
        container.background = roundedDrawable
    }

    /**
     * Each setter recomputes the search containers, so they are updated three times here, with the
     * same outcome each time.
     */
    fun setViewsVisibilityFromConfig() {
        setCurrenciesVisibility(ServiceLocator.getWidgetConfig().isNotificationCurrenciesEnabled())
        setWeatherVisibility(ServiceLocator.getWidgetConfig().isNotificationWeatherEnabled())
        setExternalVisibility(ServiceLocator.getWidgetConfig().isNotificationExternalEnabled())
    }

    /**
     * The row follows the argument, but the choice of search container still follows config, even
     * when the two disagree.
     */
    fun setCurrenciesVisibility(enabled: Boolean) {
        findViewById<LinearLayout>(ResIds.widget_currencies_container).visibility =
            if (enabled) View.VISIBLE else View.GONE
        updateSearchContainers()
    }

    fun setWeatherVisibility(enabled: Boolean) {
        findViewById<LinearLayout>(ResIds.widget_weather_container).visibility =
            if (enabled) View.VISIBLE else View.GONE
        updateSearchContainers()
    }

    fun setExternalVisibility(enabled: Boolean) {
        findViewById<LinearLayout>(ResIds.widget_external_view_container).visibility =
            if (enabled) View.VISIBLE else View.GONE
        updateSearchContainers()
    }

    /**
     * The choice is made from config flags, not from the argument a setter received. If
     * currencies, weather and external are all disabled, the small container is GONE and the big
     * one VISIBLE. If any one is enabled, the small container is VISIBLE and the big one GONE.
     */
    private fun updateSearchContainers() {
        val currencies = ServiceLocator.getWidgetConfig().isNotificationCurrenciesEnabled()
        val weather = ServiceLocator.getWidgetConfig().isNotificationWeatherEnabled()
        val external = ServiceLocator.getWidgetConfig().isNotificationExternalEnabled()
        val hideAllContainers = !(currencies || weather || external)
        val smallSearchContainer =
            findViewById<LinearLayout>(ResIds.widget_small_search_container)
        smallSearchContainer.visibility =
            if (hideAllContainers) View.GONE else View.VISIBLE
        val bigSearchContainer =
            findViewById<LinearLayout>(ResIds.widget_big_search_container)
        bigSearchContainer.visibility =
            if (hideAllContainers) View.VISIBLE else View.GONE
    }
}
