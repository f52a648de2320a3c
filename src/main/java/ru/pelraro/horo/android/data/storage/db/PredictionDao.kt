/*
 * Room access to the languages and predicitions tables. putPredictions swaps the cached
 * predictions for one zodiac sign for a new list inside a single transaction.
 */
package ru.pelraro.horo.android.data.storage.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class PredictionDao {

    @Query("SELECT * from languages")
    abstract fun getLanguages(): List<LanguageEntity>

    @Query("SELECT * from predicitions where zodiac=:sign")
    abstract fun getPredictionTtyBySign(sign: Int): List<PredictionEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPredictionTty(users: List<PredictionEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun replaceLanguages(languages: List<LanguageEntity>)

    @Delete
    abstract fun deletePredictions(users: List<PredictionEntity>)

    @Transaction
    open fun putPredictions(sign: Int, items: List<PredictionEntity>) {
        // The old rows are deleted first because items with a null id get fresh generated ids, so
        // REPLACE alone would add rows instead of overwriting them. Rows for other signs are not
        // touched.
        var list = getPredictionTtyBySign(sign)
        deletePredictions(list)
        insertPredictionTty(items)
    }


}
