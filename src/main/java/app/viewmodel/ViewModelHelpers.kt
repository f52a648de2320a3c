/*
 * Builds Koin-backed ViewModels. createViewModel wraps a KoinViewModelFactory in a
 * ViewModelProvider over the given store and extras, then picks the storage key.
 * hasSavedStateConstructor inspects the parameters of the first constructor.
 */
package app.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

// Checks whether the first public constructor takes a SavedStateHandle.
fun <T : ViewModel> Class<T>.hasSavedStateConstructor(): Boolean =
    constructors[0].parameterTypes.any { it == SavedStateHandle::class.java }

/**
 * Returns the instance already held in the store under the chosen key, or has the factory create
 * and store one.
 */
fun <T : ViewModel> createViewModel(
    vmClass: KClass<T>,
    viewModelStore: ViewModelStore,
    key: String? = null,
    extras: CreationExtras,
    qualifier: Qualifier? = null,
    scope: Scope,
    parameters: (() -> ParametersHolder)? = null
): T {
    val viewModelClass = vmClass.java
    val factory = KoinViewModelFactory(vmClass, scope, qualifier, parameters)
    val provider = ViewModelProvider(viewModelStore, factory, extras)
    // A non-null qualifier takes precedence, and its value becomes the store key, so key is
    // ignored.
    return when {
        qualifier != null -> {
            provider[qualifier.value, viewModelClass]
        }
        key != null -> {
            provider[key, viewModelClass]
        }
        else -> {
            // With neither a qualifier nor a key, the provider uses its default class-derived key,
            // so there is one instance per class per store.
            provider[viewModelClass]
        }
    }
}
