/*
 * Flattens a LongPrognozList into storage rows, one per period, each built with
 * PredictionEntityMapper.
 */
package ru.pelraro.horo.android.data.storage.mapper

import ru.pelraro.horo.android.data.storage.db.PredictionEntity
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.LongPrognoz
import ru.pelraro.horo.android.domain.model.PeriodType

class PredictionTtyToEntitiesMapper : Function<LongPrognoz.LongPrognozList, List<PredictionEntity>> {
    val mapper = PredictionEntityMapper()
    override fun apply(t: LongPrognoz.LongPrognozList): List<PredictionEntity> {

        // With one year entry, that entry keeps its own virtualDate. With two, the second is
        // relabelled YEAR_2. Any other size, including empty, stores no year rows.
        val year = when (t.year.size) {
            1 -> listOf(
                mapper.apply(t.year[0])
            )
            2 -> listOf(
                mapper.apply(t.year[0]),
                mapper.apply(t.year[1]).copy(virtualDate = PeriodType.YEAR_2.type))
            else -> emptyList()
        }
        // Rows come out as yesterday, today, tomorrow, month and week, then the year rows, for 5
        // to 7 entities in total.
        return listOf(
            mapper.apply(t.yesterday),
            mapper.apply(t.today),
            mapper.apply(t.tomorrow),
            mapper.apply(t.month),
            mapper.apply(t.week)).plus(year)

    }
}
