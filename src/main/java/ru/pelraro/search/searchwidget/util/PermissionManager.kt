/*
 * Checks location permission and, when it is missing, posts the permission array as a one-shot
 * event for a screen to request; the screen hands the system's answer to handleResult, which runs
 * the granted or denied callback.
 */
package ru.pelraro.search.searchwidget.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData

/** Location permission: the screens observe [permissionRequests] and hand the answers back. */
class PermissionManager(private val context: Context) {
    private val requests = SingleLiveEvent<Array<String>>()

    fun permissionRequests(): LiveData<Array<String>> = requests

    /**
     * Either coarse or fine counts, so coarse alone is enough.
     */
    fun hasLocationPermission() = LOCATION.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Runs [onGranted] now when the permission is there, else asks for it. */
    fun requestGeo(onGranted: () -> Unit) {
        if (hasLocationPermission()) onGranted() else requests.value = LOCATION
    }

    fun handleResult(
        activity: Activity,
        permissions: Array<out String>,
        grantResults: IntArray,
        onPermissionDenied: () -> Unit = {},
        onPermissionGranted: () -> Unit
    ) {
        // Any granted entry counts, so fine denied with coarse granted still calls
        // onPermissionGranted; an empty result, as when the request is interrupted, counts as
        // denied.
        if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) onPermissionGranted() else onPermissionDenied()
    }

    private companion object {
        val LOCATION = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
