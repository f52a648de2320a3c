/*
 * Folds a list of stored prediction rows into one LongPrognozList, converting each row with
 * PredictionMapper and putting it in the period slot chosen by its virtualDate code.
 */
package ru.pelraro.horo.android.data.storage.mapper

import ru.pelraro.horo.android.data.storage.db.PredictionEntity
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.LongPrognoz
import ru.pelraro.horo.android.domain.model.PeriodType

class PredictionEntitiesToPredictionTtyMapper :
    Function<List<PredictionEntity>, LongPrognoz.LongPrognozList> {
    val mapper = PredictionMapper()
    /**
     * Rows are applied in list order, so a later row with the same code overwrites an earlier one,
     * and YEAR and YEAR_1 rows both land in year1. An empty list returns the list object with no
     * slots set here.
     */
    override fun apply(t: List<PredictionEntity>): LongPrognoz.LongPrognozList {
        val prognozList = LongPrognoz.LongPrognozList()
        t.forEach {
            // Any code outside these eight throws IllegalArgumentException and aborts the whole
            // mapping.
            when (it.virtualDate) {
                PeriodType.WEEK.type -> prognozList.week = mapper.apply(it)
                PeriodType.YEAR.type -> prognozList.year1 = mapper.apply(it)
                PeriodType.YEAR_1.type -> prognozList.year1 = mapper.apply(it)
                PeriodType.YEAR_2.type -> prognozList.year2 = mapper.apply(it)
                PeriodType.TODAY.type -> prognozList.today = mapper.apply(it)
                PeriodType.YESTERDAY.type -> prognozList.yesterday = mapper.apply(it)
                PeriodType.TOMORROW.type -> prognozList.tomorrow = mapper.apply(it)
                PeriodType.MONTH.type -> prognozList.month = mapper.apply(it)
                else -> throw IllegalArgumentException("unknown virtual date")
            }
        }
        return prognozList
    }
}
