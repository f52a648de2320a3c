/*
 * A city with its numeric id and name; region and country may be null.
 */
package ru.pelraro.search.searchwidget.model

data class City(
    val id: Int,
    val name: String,
    val region: String?,
    val country: String?
)
