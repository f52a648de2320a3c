package ru.pelraro.search.searchwidget.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.pelraro.search.searchwidget.R

/** How to add the home-screen widget by hand, where the launcher cannot place it for the app. */
class SettingsInfoDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.searchwidget_settings_homescreen_how_to)
            .setMessage(R.string.searchwidget_settings_info)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
