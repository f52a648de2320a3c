/*
 * Provides the default SharedPreferences to Koin.
 */
package ru.pelraro.horo.android.di.submodules

import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import org.koin.core.definition.Definition

/**
 * The single get() must resolve to a Context.
 */
internal val SharedPreferencesDefinition: Definition<SharedPreferences> = {
    PreferenceManager.getDefaultSharedPreferences(get())
}
