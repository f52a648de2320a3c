package ru.pelraro.search.searchwidget.util.duplication_checker

import ru.pelraro.search.searchwidget.data.ConfigRepository

/** Another app embedding the widget asks before showing its own: ours already in the notifications makes it a duplicate. */
class WidgetDuplicationChecker(private val config: ConfigRepository) {
    fun isDuplicate() = config.isNotificationWidgetEnabled()
}
