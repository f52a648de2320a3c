/*
 * Loads bundled data from the app's assets: each sign's description is parsed from JSON with Gson,
 * and the sign date table is read line by line into ZodiacDataRow objects. Both methods return
 * Either, with failures wrapped as Failure.ApplicationException. The date table is kept in memory
 * after its first non-empty read.
 */
package ru.pelraro.horo.android.data.storage.raw

import android.content.res.AssetManager
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Failure

class AssetsDataSource(private val assets: AssetManager, private val gson: Gson) : RawSource {
    private var zodiacRow: List<ZodiacDataRow> = emptyList()

    /**
     * Reads the whole asset as text; use closes the reader and the stream under it.
     */
    private fun fetchFromAssets(path: String): String {
        with(assets.open(path)) {
            return bufferedReader().use { it.readText() }
        }
    }

    override fun getSignCharacteristicsById(id: Int): Either<Failure, SignCharacteristicTO> {
        return try {
            // For id 3 the asset read is ru-3-desc.json; a missing file or bad JSON becomes Left.
            Either.Right(gson.fromJson(fetchFromAssets("ru-$id-desc.json"), SignCharacteristicTO::class.java))
        } catch (ex: Exception) {
            Either.Left(Failure.ApplicationException(ex))
        }
    }

    override fun getZodiacDates(): Either<Failure, List<ZodiacDataRow>> {
        // An empty result is not cached, so an empty table is read from the asset again on the
        // next call.
        if (zodiacRow.isNotEmpty())
            return Either.Right(zodiacRow)

        return try {
            val zodiac = mutableListOf<ZodiacDataRow>()

            val inputStream = assets.open("horotable.txt")
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))

            var line = reader.readLine()
            while (line != null) {
                zodiac.add(ZodiacDataRow.fromString(line))
                line = reader.readLine()
            }

            reader.close()

            zodiacRow = zodiac
            Either.Right(zodiac)
        } catch (ex: IOException) {
            Either.Left(Failure.ApplicationException(ex))
        }
    }
}
