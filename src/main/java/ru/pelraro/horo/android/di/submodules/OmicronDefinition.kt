package ru.pelraro.horo.android.di.submodules

import org.koin.core.definition.Definition

import ru.pelraro.omicron.Omicron

/**
 * This is built by Omicron.getInstance() with nothing injected. Its lifetime depends on how the registering
 * module binds it.
 */
internal val OmicronDefinition: Definition<Omicron> = {
    Omicron.getInstance()
}
