/*
 * Gson target for one Graph user, where every field may be null.
 */
package ru.pelraro.horo.android.data.remote.social.facebook.dto

data class FbUserInfoTO (
    var id: String?,
    var name: String?,
    var gender: String?,     ///female male
    var birthday: String?,   ///via /
    var picture: Picture?
)
