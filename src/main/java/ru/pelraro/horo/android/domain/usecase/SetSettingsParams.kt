/*
 * Lists each setting change as its own case, and each case carries just the one value to store,
 * such as a language, a sign id or a push time.
 */
package ru.pelraro.horo.android.domain.usecase

import ru.pelraro.horo.android.domain.model.Language

/**
 * Every case is a data class, so two requests with the same value compare equal.
 */
sealed class SetSettingsParams : Params.AdvancedParams() {
    data class SetSimpleBackground(val isSimple: Boolean) : SetSettingsParams()
    data class SetLanguage(val language: Language) : SetSettingsParams()
    data class EnablePush(val enablePush: Boolean) : SetSettingsParams()
    data class EnableRcHost(val enableRcHost: Boolean) : SetSettingsParams()
    data class SetSign(val signId: Int) : SetSettingsParams()
    data class SetMaleGender(val isMale: Boolean) : SetSettingsParams()
    data class SetPushTime(val pushTime: Int) : SetSettingsParams()
    data class SetMenuIndicator(val indicator: Int): SetSettingsParams()
}
