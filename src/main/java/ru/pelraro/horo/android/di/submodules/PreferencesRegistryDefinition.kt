/*
 * Gives Koin a b_2 built from one dependency resolved by type.
 */
package ru.pelraro.horo.android.di.submodules

import a9.b_2

import org.koin.core.definition.Definition

internal val PreferencesRegistryDefinition: Definition<b_2> = {
    b_2(get())
}
