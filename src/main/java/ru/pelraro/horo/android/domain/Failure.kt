/*
 * Failure cases: not modified, a wrapped throwable, or subclass-defined specific failures.
 */
package ru.pelraro.horo.android.domain

sealed class Failure {
    class NotModified : Failure()
    class ApplicationException(val throwable: Throwable) : Failure()
    abstract class SpecificFailure : Failure()
}
