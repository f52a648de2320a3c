/*
 * Inflates the homescreen widget layout into an ordinary view tree and fills it at construction
 * with informer values and config from ServiceLocator. Currency rows and the external view
 * container can later be toggled through the public setters. setViewsVisibilityFromConfig applies
 * both of them from the stored config. The container background follows the external flag together
 * with whether an external view provider exists.
 */
package ru.pelraro.search.searchwidget.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import ru.pelraro.search.searchwidget.LayoutIds
import ru.pelraro.search.searchwidget.ResIds
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.informers.WidgetInformers

class ConfigurableHomescreenWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, LayoutIds.searchwidget_widget_homescreen, this)
        bindViews()
    }

    /**
     * This runs from init right after inflate, because every findViewById here relies on the
     * inflated children.
     */
    private fun bindViews() {
        val informersProvider = ServiceLocator.getInformersProvider()
        val informers: WidgetInformers = informersProvider.getInformers()

        findViewById<ImageView>(ResIds.weather_icon).setImageResource(informers.getWeatherIconRes())
        findViewById<TextView>(ResIds.widget_weather_temperature).text = informers.getTemperature()
        findViewById<TextView>(ResIds.widget_weather_city).text = informers.getCity()
        findViewById<TextView>(ResIds.widget_weather_description).text = informers.getWeatherDescription()

        findViewById<TextView>(ResIds.usd_title).text = informers.getUsdTitle()
        findViewById<TextView>(ResIds.usd_rate).text = informers.getUsdRate()
        findViewById<TextView>(ResIds.eur_title).text = informers.getEurTitle()
        findViewById<TextView>(ResIds.eur_rate).text = informers.getEurRate()

        val externalEnabled = ServiceLocator.getWidgetConfig().isHomescreenExternalEnabled()
        setBackground(externalEnabled)

        findViewById<LinearLayout>(ResIds.informers_layout).visibility = VISIBLE
        findViewById<ProgressBar>(ResIds.widget_progress_layout).visibility = GONE

        // With no provider, or a provider that returns no view, the container is left empty.
        ServiceLocator.getHomescreenExternalViewProvider()?.createView()?.let {
            findViewById<FrameLayout>(ResIds.widget_search_external_view_container).addView(it)
        }
        findViewById<LinearLayout>(ResIds.widget_homescreen_buttons_panel).visibility = GONE
    }

    /**
     * The external background is used only when the flag is on and a provider is registered. For
     * example, flag true with no provider still gives the default background.
     */
    private fun setBackground(externalEnabled: Boolean) {
        val resId = if (externalEnabled && ServiceLocator.getHomescreenExternalViewProvider() != null) {
            WidgetInformers.getDefault().getExternalBackgroundRes()
        } else {
            WidgetInformers.getDefault().getDefaultBackgroundRes()
        }
        findViewById<LinearLayout>(ResIds.portal_widget_container)
            .setBackgroundResource(resId)
    }

    fun setCurrenciesVisibility(enabled: Boolean) {
        findViewById<LinearLayout>(ResIds.hs_widget_currencies_container).visibility =
            if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * INVISIBLE rather than GONE keeps the container's space, so hiding it doesn't shift the rest
     * of the layout.
     */
    fun setExternalVisibility(enabled: Boolean) {
        findViewById<FrameLayout>(ResIds.widget_search_external_view_container)
            .visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        setBackground(enabled)
    }

    /**
     * init applies only the background from config. Call this so that currency and external
     * container visibility match config as well.
     */
    fun setViewsVisibilityFromConfig() {
        setCurrenciesVisibility(ServiceLocator.getWidgetConfig().isHomescreenCurrenciesEnabled())
        setExternalVisibility(ServiceLocator.getWidgetConfig().isHomescreenExternalEnabled())
    }
}
