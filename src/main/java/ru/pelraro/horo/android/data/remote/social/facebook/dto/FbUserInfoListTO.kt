/*
 * Wraps the Graph friends response, whose data field lists the users.
 */
package ru.pelraro.horo.android.data.remote.social.facebook.dto

data class FbUserInfoListTO (
    var data: List<FbUserInfoTO>
)
