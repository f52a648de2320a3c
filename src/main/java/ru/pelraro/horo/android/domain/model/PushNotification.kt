/*
 * Only date is required; signId defaults to -1, and title and content default to empty.
 */
package ru.pelraro.horo.android.domain.model

class PushNotification(
    val signId: Int = -1,
    val date: String,
    val title: String = "",
    val content: String = ""
)
