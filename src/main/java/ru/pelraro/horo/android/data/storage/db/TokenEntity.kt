/*
 * Room entity for the tokens table, which holds one access and refresh token pair per user_id, its
 * primary key.
 */
package ru.pelraro.horo.android.data.storage.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tokens")
class TokenEntity(
    @ColumnInfo(name = "auth_type") val authType: String?,
    @PrimaryKey @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "access_token") val accessToken: String?,
    @ColumnInfo(name = "refresh_token") val refreshToken: String?
) {
}
