/*
 * Extended queries that read, set or increment a badge counter value.
 */
package ru.pelraro.horo.android.domain

sealed class BadgeCounterQuery : Query.ExtenedQuery() {
    data class SetCount(val count: Int) : BadgeCounterQuery()
    data class IncrementBy(val count: Int) : BadgeCounterQuery()
    object GetCount : BadgeCounterQuery()
}
