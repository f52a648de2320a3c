/*
 * Koin scope helpers for an Android Service that must implement AndroidScopeComponent, or else
 * each helper throws IllegalStateException.
 */
package app.scope

import android.app.Service
import org.koin.android.ext.android.getKoin
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.scope.Scope

fun Service.getOrCreateScope(): Scope {
    if (this is AndroidScopeComponent) {
        with(getKoin()) {
            val scopeId = this@getOrCreateScope.getScopeId()
            // createScope is called only when getScopeOrNull(scopeId) returns null for this service's id.
            return getScopeOrNull(scopeId) ?: createScope(scopeId, this@getOrCreateScope.getScopeName(), this@getOrCreateScope)
        }
    } else {
        throw IllegalStateException("Service should implement AndroidScopeComponent")
    }
}

fun Service.closeScope() {
    if (this is AndroidScopeComponent) {
        // Closes the scope from the component's scope property instead of looking it up by id.
        scope.close()
    } else {
        throw IllegalStateException("Service should implement AndroidScopeComponent")
    }
}

fun Service.lazyScope(): Lazy<Scope> {
    // The lookup or creation waits until first access, and the Lazy then keeps returning that same
    // Scope.
    return lazy { getOrCreateScope() }
}
