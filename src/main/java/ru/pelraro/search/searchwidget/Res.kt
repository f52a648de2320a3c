/*
 * Six objects group the widget's ids by resource type: views, layouts, strings, colors, dimensions
 * and drawables. Each val has exactly the name of its R field, so a caller swaps R.id.x for
 * ResIds.x with no other change. An object's vals are read from R once, when that object is first
 * touched, and then stay fixed for the process. Because they are not const, they cannot serve
 * where a compile-time constant is required, such as a Java switch case or an annotation argument.
 */
package ru.pelraro.search.searchwidget

/*
 * Resource holders the widget's views use in place of R. Each value is the app's generated R field of
 * the same name; they are plain vals, not constants, because R ids are not compile-time constants in
 * every build.
 */

object ResIds {
    /**
     * The first use of any ResIds member initializes all 62 vals of this object together. These
     * are ids of views inside layouts, for findViewById or RemoteViews calls such as
     * setTextViewText.
     */
    val eur_layout = R.id.eur_layout
    val eur_rate = R.id.eur_rate
    val eur_title = R.id.eur_title
    /**
     * This id is distinct from widget_currencies_container. Code must use the one present in the
     * layout it inflated; otherwise findViewById returns null, and ViewUtils then skips that view
     * without any error.
     */
    val hs_widget_currencies_container = R.id.hs_widget_currencies_container
    val informers_layout = R.id.informers_layout
    val notification_view = R.id.notification_view
    val portal_widget_container = R.id.portal_widget_container
    val search_delete = R.id.search_delete
    val search_error = R.id.search_error
    val search_go = R.id.search_go
    val search_icon = R.id.search_icon
    val search_progress = R.id.search_progress
    val search_refresh = R.id.search_refresh
    val search_suggests = R.id.search_suggests
    val search_view = R.id.search_view
    /**
     * If a layout id is renamed, the matching val must be renamed too, because each val reads the
     * R field of the same name and the build fails when that field is gone.
     */
    val settings_back = R.id.settings_back
    val settings_bottom_sheet = R.id.settings_bottom_sheet
    val settings_bottom_sheet_toggle = R.id.settings_bottom_sheet_toggle
    val settings_city_select = R.id.settings_city_select
    val settings_city_select_loading = R.id.settings_city_select_loading
    val settings_city_select_text = R.id.settings_city_select_text
    val settings_group_homescreen = R.id.settings_group_homescreen
    val settings_group_notification = R.id.settings_group_notification
    val settings_main_button = R.id.settings_main_button
    val settings_main_button_text = R.id.settings_main_button_text
    val settings_tab_layout = R.id.settings_tab_layout
    val settings_view_pager = R.id.settings_view_pager
    /**
     * There are two home-screen switches and three notification switches, the same split as
     * ConfigRepository's section flags, where weather exists only for the notification.
     */
    val switch_homescreen_currencies = R.id.switch_homescreen_currencies
    val switch_homescreen_external = R.id.switch_homescreen_external
    val switch_notif_currencies = R.id.switch_notif_currencies
    val switch_notif_external = R.id.switch_notif_external
    val switch_notif_weather = R.id.switch_notif_weather
    val usd_layout = R.id.usd_layout
    val usd_rate = R.id.usd_rate
    val usd_title = R.id.usd_title
    /**
     * This is a separate id from widget_weather_icon, so each one addresses its own view.
     */
    val weather_icon = R.id.weather_icon
    val widget_big_search_container = R.id.widget_big_search_container
    val widget_big_search_settings = R.id.widget_big_search_settings
    val widget_container = R.id.widget_container
    val widget_currencies_container = R.id.widget_currencies_container
    /**
     * widget_eur_* and widget_usd_* are four-id sets: container, icon, title and value. They are
     * separate from the three-id eur_* and usd_* sets, so code must use the set of the layout it
     * targets.
     */
    val widget_eur_container = R.id.widget_eur_container
    val widget_eur_icon = R.id.widget_eur_icon
    val widget_eur_title = R.id.widget_eur_title
    val widget_eur_value = R.id.widget_eur_value
    val widget_external_view_container = R.id.widget_external_view_container
    val widget_homescreen_buttons_panel = R.id.widget_homescreen_buttons_panel
    val widget_homescreen_refresh = R.id.widget_homescreen_refresh
    val widget_homescreen_settings = R.id.widget_homescreen_settings
    val widget_progress_layout = R.id.widget_progress_layout
    val widget_search_external_view_container = R.id.widget_search_external_view_container
    val widget_settings = R.id.widget_settings
    val widget_small_search_container = R.id.widget_small_search_container
    val widget_usd_container = R.id.widget_usd_container
    val widget_usd_icon = R.id.widget_usd_icon
    val widget_usd_title = R.id.widget_usd_title
    val widget_usd_value = R.id.widget_usd_value
    val widget_weather_city = R.id.widget_weather_city
    val widget_weather_container = R.id.widget_weather_container
    val widget_weather_degrees = R.id.widget_weather_degrees
    val widget_weather_description = R.id.widget_weather_description
    val widget_weather_icon = R.id.widget_weather_icon
    val widget_weather_temperature = R.id.widget_weather_temperature
}

/**
 * These are whole-layout ids for setContentView, LayoutInflater or the RemoteViews constructor.
 * The two widget layouts are listed apart from the two activity layouts and the settings
 * notification view.
 */
object LayoutIds {
    val searchwidget_activity_search = R.layout.searchwidget_activity_search
    val searchwidget_activity_settings = R.layout.searchwidget_activity_settings
    val searchwidget_view_settings_notification = R.layout.searchwidget_view_settings_notification
    val searchwidget_widget_homescreen = R.layout.searchwidget_widget_homescreen
    val searchwidget_widget_notification = R.layout.searchwidget_widget_notification
}

/**
 * These are string resource ids, not text. Getting the text takes Context.getString.
 */
object ResStrings {
    val searchwidget_loading = R.string.searchwidget_loading
    val searchwidget_settings_homescreen_added = R.string.searchwidget_settings_homescreen_added
    val searchwidget_settings_homescreen_how_to = R.string.searchwidget_settings_homescreen_how_to
    val searchwidget_settings_homescreen_not_added = R.string.searchwidget_settings_homescreen_not_added
    val searchwidget_settings_notification_added = R.string.searchwidget_settings_notification_added
    val searchwidget_settings_notification_not_added = R.string.searchwidget_settings_notification_not_added
    val searchwidget_settings_tab_homescreen = R.string.searchwidget_settings_tab_homescreen
    val searchwidget_settings_tab_notification = R.string.searchwidget_settings_tab_notification
    val searchwidget_settings_toast_homescreen_added = R.string.searchwidget_settings_toast_homescreen_added
}

/**
 * These are color resource ids, not ARGB values. Resolve them with ContextCompat.getColor before
 * passing them to ViewUtils.setTint, which takes the color itself; passing the id would tint with
 * the id's number.
 */
object ResColors {
    val searchwidget_black = R.color.searchwidget_black
    val searchwidget_black_alpha_60 = R.color.searchwidget_black_alpha_60
    val searchwidget_white = R.color.searchwidget_white
    val searchwidget_white_alpha_20 = R.color.searchwidget_white_alpha_20
    val searchwidget_widget_background = R.color.searchwidget_widget_background
    val searchwidget_widget_settings_red = R.color.searchwidget_widget_settings_red
}

/**
 * These are dimension ids. Resources.getDimensionPixelSize turns one into pixels for the current
 * screen density.
 */
object ResDimens {
    val searchwidget_settings_homescreen_vertical_margin = R.dimen.searchwidget_settings_homescreen_vertical_margin
    val searchwidget_widget_preview_corner_radius = R.dimen.searchwidget_widget_preview_corner_radius
}

/**
 * The settings main button has a background and an icon for each of add, added and delete, so a
 * state change must swap both of them.
 */
object SearchWidgetDrawables {
    val searchwidget_background_settings_main_button_add = R.drawable.searchwidget_background_settings_main_button_add
    val searchwidget_background_settings_main_button_added = R.drawable.searchwidget_background_settings_main_button_added
    val searchwidget_background_settings_main_button_delete = R.drawable.searchwidget_background_settings_main_button_delete
    val searchwidget_background_settings_page = R.drawable.searchwidget_background_settings_page
    val searchwidget_ic_attention = R.drawable.searchwidget_ic_attention
    val searchwidget_ic_geo = R.drawable.searchwidget_ic_geo
    val searchwidget_ic_settings_add = R.drawable.searchwidget_ic_settings_add
    val searchwidget_ic_settings_added = R.drawable.searchwidget_ic_settings_added
    val searchwidget_ic_settings_arrow_down = R.drawable.searchwidget_ic_settings_arrow_down
    val searchwidget_ic_settings_arrow_up = R.drawable.searchwidget_ic_settings_arrow_up
    /**
     * This is the last drawable. A drawable not listed here must be read from R directly.
     */
    val searchwidget_ic_settings_delete = R.drawable.searchwidget_ic_settings_delete
}
