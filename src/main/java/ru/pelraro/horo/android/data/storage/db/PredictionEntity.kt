/*
 * Room entity for one cached prediction. Its zodiac column ties it to a sign for PredictionDao's
 * queries, and SQLite assigns the id when it is left null.
 */
package ru.pelraro.horo.android.data.storage.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "predicitions")
data class PredictionEntity(

    @ColumnInfo(name = "zodiac") val zodiacId: Int?,
    @ColumnInfo(name = "url") val url: String?,
    @ColumnInfo(name = "text") val text: String?,
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    @ColumnInfo(name = "virtual_date") val virtualDate: String?,
    @ColumnInfo(name = "date") val date: String?,
    @ColumnInfo(name = "store_date") val storeDate: Int?
)
