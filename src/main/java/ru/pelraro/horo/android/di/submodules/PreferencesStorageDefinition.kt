/*
 * Builds an a_2 for Koin from the SharedPreferences resolved in the scope; passed parameters are
 * ignored.
 */
package ru.pelraro.horo.android.di.submodules

import a9.a_2

import android.content.SharedPreferences

import org.koin.core.scope.Scope

import org.koin.core.parameter.ParametersHolder

object PreferencesStorageDefinition: Function2<Scope, ParametersHolder, a_2> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        a_2(scope.get(SharedPreferences::class))
}
