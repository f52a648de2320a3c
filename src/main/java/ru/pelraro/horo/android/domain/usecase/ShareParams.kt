/*
 * Sealed argument types for sharing, so a when over ShareParams must cover predictions, sign
 * descriptions and compatibility pairs.
 */
package ru.pelraro.horo.android.domain.usecase

import ru.pelraro.horo.android.domain.model.Zodiac

sealed class ShareParams : Params.AdvancedParams() {
    data class Prediction(val zodiac: Zodiac, val period: Int) : ShareParams()
    data class Description(val signId: Int) : ShareParams()
    data class Compatibility(val leftSignId: Int, val rightSignId: Int, val isMale: Boolean, val isGay: Boolean) : ShareParams()
}
