/*
 * Room entity for the languages table, keyed by a non-null language code.
 */
package ru.pelraro.horo.android.data.storage.db

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "languages")
class LanguageEntity(val name: String?,@PrimaryKey @NonNull val code: String) {
}
