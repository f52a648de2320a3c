/*
 * Supplies the Storage binding by constructing a new StorageImpl on each call; nothing is taken
 * from the Koin scope.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import storage.Storage
import storage.StorageImpl

internal object StorageDefinition : (Scope, ParametersHolder) -> Storage {
    override fun invoke(scope: Scope, params: ParametersHolder): Storage {
        return StorageImpl()
    }
}
