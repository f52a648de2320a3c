package ru.pelraro.search.searchwidget.domain

/** The other SDK version's package for the same settings. */
typealias ConfigRepository = ru.pelraro.search.searchwidget.data.ConfigRepository
