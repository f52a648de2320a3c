/*
 * Sealed ad result type, whose Error subclass is built from a throwable.
 */
package app.ads

sealed class AdResult {

    class Error(throwable: Throwable) : AdResult()
}
