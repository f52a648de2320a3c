/*
 * Builds the remote-config client settings. The environment comes from the build type, and each
 * read of config assembles a new OmicronConfig from the tracker id string resource, the update
 * interval, the first-load timeout and that environment.
 */
package ru.pelraro.horo.android.data.remote_config

import android.content.Context

import config.Environment

import ru.pelraro.horo.android.BuildConfig
import ru.pelraro.horo.android.ConfigConstants
import ru.pelraro.horo.android.R
import ru.pelraro.omicron.OmicronConfig

class OmicronConfigProvider(private val context: Context) {

    private val environment: Environment
        get() = when (BuildConfig.BUILD_TYPE) {
            ConfigConstants.BuildType.BETA -> Environment.BETA
            ConfigConstants.BuildType.RELEASE -> Environment.RELEASE
            else -> Environment.ALPHA
        }

    val config: OmicronConfig
        get() = OmicronConfig.newBuilder()
            .setTrackerId(context.getString(R.string.mytracker_id))
            .setUpdateInterval(OMICRON_MIN_UPDATE_INTERVAL_MINUTES)
            .setFirstLoadTimeout(OMICRON_FIRST_LOAD_TIMEOUT_S)
            .setEnvironment(environment)
            .build()

    companion object {
        // The timeout is in seconds and is public, while the interval is in minutes and private.
        const val OMICRON_FIRST_LOAD_TIMEOUT_S = 3.0f
        private const val OMICRON_MIN_UPDATE_INTERVAL_MINUTES = 1
    }

}
