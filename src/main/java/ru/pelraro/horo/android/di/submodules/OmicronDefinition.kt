package ru.pelraro.horo.android.di.submodules

import org.koin.core.definition.Definition

import ru.pelraro.omicron.b_2

/**
 * This is built by b_2.c() with nothing injected. Its lifetime depends on how the registering
 * module binds it.
 */
internal val OmicronDefinition: Definition<b_2> = {
    b_2.c()
}
