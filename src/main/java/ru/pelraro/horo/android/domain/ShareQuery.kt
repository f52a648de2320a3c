/*
 * Sealed family of query cases under Query.ExtenedQuery: a prediction, a sign description and a
 * compatibility pair.
 */
package ru.pelraro.horo.android.domain

sealed class ShareQuery : Query.ExtenedQuery(){
    data class Prediction(val zodiacSignId: Int, val period: Int) : ShareQuery()
    data class Description(val zodiacSignId: Int) : ShareQuery()
    data class Compatibility(val signLeft: Int, val signRight: Int, val isMale: Boolean, val isGay: Boolean) : ShareQuery()
}
