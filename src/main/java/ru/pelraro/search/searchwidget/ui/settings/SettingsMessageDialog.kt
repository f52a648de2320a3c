package ru.pelraro.search.searchwidget.ui.settings

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/** A short message with its icon, shown over the settings screens. */
class SettingsMessageDialog(@StringRes private val messageRes: Int, @DrawableRes private val iconRes: Int) {
    fun show(activity: AppCompatActivity) {
        AlertDialog.Builder(activity).setIcon(iconRes).setMessage(messageRes).setPositiveButton(android.R.string.ok, null).show()
    }
}
