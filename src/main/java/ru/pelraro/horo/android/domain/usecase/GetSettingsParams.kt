/*
 * Its single case asks for all settings and carries no fields.
 */
package ru.pelraro.horo.android.domain.usecase

sealed class GetSettingsParams: Params.AdvancedParams() {
    class AllSettings: GetSettingsParams()
}
