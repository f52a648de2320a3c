package ru.pelraro.search.searchwidget.util.logging

/** The other SDK version's name for the same logger. */
object AppLogger {
    val logger = ru.pelraro.search.searchwidget.util.log.AppLogger
}
