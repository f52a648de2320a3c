/*
 * Holds the device and app details that AndroidDevice gathers; os defaults to "Android" when no
 * value is passed.
 */
package ru.pelraro.horo.android.data.device.model

data class DeviceInformation(
        val os: String = "Android",
        val osVersion: String,
        val model: String,
        val country: String,
        val vendor: String,
        val appVersion: String,
        val language: String
)
