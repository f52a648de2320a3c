/*
 * Reads zodiac data from the local data source inside runInIo, either one zodiac for a given day,
 * month and year or the whole list. Each Either result goes to notifyOnError on the left side and
 * notifyOnSuccess on the right side.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.horo.android.threading.ApplicationExecutors

class ZodiacRepositoryImpl constructor(
    executors: ApplicationExecutors,
    private val local: LocalDataSource,
) : AbstractRepository(executors), ZodiacRepository {

    override fun getZodiac(
        day: Int,
        month: Int,
        year: Int,
        callback: RepositoryCallback<Failure, Zodiac>,
    ) {
        runInIo {
            // The day, month and year are passed to local.getZodiac as they are, with no checks
            // here.
            local.getZodiac(day, month, year).either(
                fnL = { notifyOnError(it, callback) },
                fnR = { notifyOnSuccess(it, callback) }
            )
        }
    }

    override fun getZodiacs(callback: RepositoryCallback<Failure, List<Zodiac>>) {
        runInIo {
            local.getZodiacs().either(
                fnL = { notifyOnError(it, callback) },
                fnR = { notifyOnSuccess(it, callback) }
            )
        }
    }
}
