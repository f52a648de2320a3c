package ru.pelraro.horo.android.data.storage.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The app's Room database (file "horo.db"). Version 12 follows the old SQLite helper's 11; the
 * implementation is the hand-written AppDatabase_Impl (this build runs no annotation processor).
 */
@Database(
    entities = [UserEntity::class, TokenEntity::class, LanguageEntity::class, PredictionEntity::class],
    version = 12,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun friendsDao(): FriendsDao

    abstract fun predictionDao(): PredictionDao
}
