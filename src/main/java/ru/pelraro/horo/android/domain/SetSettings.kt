/*
 * Extended queries that each change one user setting and carry its new value: push on or off, push
 * time, RcHost flag, sign, language, simple background, male gender and menu indicator.
 */
package ru.pelraro.horo.android.domain

import ru.pelraro.horo.android.domain.model.Language

sealed class SetSettings : Query.ExtenedQuery() {
    class EnablePush(val enablePush: Boolean) : SetSettings()
    class SetPushTime(val pushTime: Int) : SetSettings()
    class EnableRcHost(val enableRcHost: Boolean) : SetSettings()
    class SetSign(val signId: Int) : SetSettings()
    class SetLanguage(val language: Language) : SetSettings()
    class SetSimpleBackground(val isSimple: Boolean) : SetSettings()
    class SetMaleGender(val isMale: Boolean) : SetSettings()
    class SetMenuIndicator(val indicator: String) : SetSettings()
}
