/*
 * Fetch strategy options; AdvancedStrategy stays abstract so further strategies can subclass it.
 */
package ru.pelraro.horo.android.domain

sealed class FetchStrategy {
    class Default() : FetchStrategy()
    class RemoteFirst() : FetchStrategy()
    class RemoteOnly() : FetchStrategy()

    abstract class AdvancedStrategy : FetchStrategy()
}
