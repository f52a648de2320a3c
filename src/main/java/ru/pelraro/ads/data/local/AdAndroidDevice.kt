/*
 * Answers platform questions from an Android Context: the installed app's version code, whether a
 * network is connected, and a parameter map gathered by MyTargetUtils. The version and connection
 * methods catch failures and return fallbacks (0 or ConnState.UNKNOWN) instead of throwing, while
 * getParams passes the utility's result through unchanged.
 */
package ru.pelraro.ads.data.local

import android.content.Context
import android.net.ConnectivityManager
import com.my.target.common.MyTargetUtils

class AdAndroidDevice(private val context: Context) : PlatformSource {

    override fun getApplicationVersion(): Int {
        var version: Int
        try {
            version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            // Any failure while reading the package info reports version 0.
            version = 0
        }
        return version
    }

    override fun getConnectionState(): ConnState {
        val connState: ConnState
        connState = try {
            val connmgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetwork = connmgr?.activeNetworkInfo
            var isConnected = false
            // A null active network gives NOT_CONNECTED, the same result as a network that is
            // present but not connected.
            if (activeNetwork != null) {
                if (activeNetwork.isConnected) {
                    isConnected = true
                }
            }
            if (isConnected) {
                ConnState.CONNECTED
            } else {
                ConnState.NOT_CONNECTED
            }
        } catch (e: Throwable) {
            // Any Throwable while querying, including a failed cast, gives UNKNOWN rather than
            // NOT_CONNECTED.
            ConnState.UNKNOWN
        }
        return connState
    }

    override fun getParams(): Map<String, String> {
        return MyTargetUtils.collectInfo(context)
    }
}
