package app.scope

import android.app.Service

fun Service.getOrCreateScope(): b8.a_2 {
    if (this is AndroidScopeComponent) {
        with(l7.b_2.a(this)) {
            val scopeId = s7.c_2.a(this@getOrCreateScope)
            // b is called only when j(scopeId) returns null for this service's id.
            return j(scopeId) ?: b(scopeId, s7.c_2.b(this@getOrCreateScope), this@getOrCreateScope)
        }
    } else {
        throw IllegalStateException("Service should implement AndroidScopeComponent")
    }
}

fun Service.closeScope() {
    if (this is AndroidScopeComponent) {
        scope.d()
    } else {
        throw IllegalStateException("Service should implement AndroidScopeComponent")
    }
}

/**
 * The scope is created on the first access to value, not when lazyScope is called.
 */
fun Service.lazyScope(): Lazy<b8.a_2> {
    return lazy { getOrCreateScope() }
}
