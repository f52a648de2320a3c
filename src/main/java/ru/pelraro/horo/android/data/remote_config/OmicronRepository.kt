/*
 * Exposes remote-config values as typed properties. Each getter asks the Omicron client for the
 * latest value of its key on every access, so two reads can return different results. When a value
 * is absent, gpLabel falls back to a string resource and most flags fall back to false.
 */
package ru.pelraro.horo.android.data.remote_config

import android.content.Context

import ru.pelraro.horo.android.R
import ru.pelraro.omicron.Omicron

class OmicronRepository(private val omicron: Omicron, private val context: Context) {

    val gpLabel: String
        get() = omicron.getLatestString(PARAM_GP_LABEL, context.getString(R.string.notification_widget_gp))

    val menuItemNotificationOn: Boolean
        get() = omicron.getLatestBoolean(PARAM_MENU_ITEM_NOTIFICATION_ON, false)

    val notifPromoLauncherOn: Boolean
        get() = omicron.getLatestBoolean(PARAM_NOTIF_PROMO_LAUNCHER_ON)

    val notifPromoNotificationOn: Boolean
        get() = omicron.getLatestBoolean(PARAM_NOTIF_PROMO_NOTIFICATION_ON, false)

    val optOutNotificationOn: Boolean
        get() = omicron.getLatestBoolean(PARAM_OPTOUT_NOTIFICATION_ON, false)

    val popupLauncherOn: Boolean
        get() = omicron.getLatestBoolean(PARAM_POPUP_LAUNCHER_ON, false)

    val popupNotificationOn: Boolean
        get() = omicron.getLatestBoolean(PARAM_POPUP_NOTIFICATION_ON, false)

    companion object {

        // These keys must match the parameter names in the remote config. A renamed key reads a
        // different parameter and silently yields the default.
        private const val PARAM_GP_LABEL = "gp_label"
        private const val PARAM_MENU_ITEM_NOTIFICATION_ON = "menu_item_notification_on"
        private const val PARAM_NOTIF_PROMO_LAUNCHER_ON = "notification_promo_launcher_on"
        private const val PARAM_NOTIF_PROMO_NOTIFICATION_ON = "notification_promo_notification_on"
        private const val PARAM_OPTOUT_NOTIFICATION_ON = "optout_notification_on"
        private const val PARAM_POPUP_LAUNCHER_ON = "popup_launcher_on"
        private const val PARAM_POPUP_NOTIFICATION_ON = "popup_notification_on"
    }

}
