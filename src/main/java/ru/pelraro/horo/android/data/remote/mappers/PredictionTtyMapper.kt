/*
 * Unpacks a multi-period prediction response into a LongPrognozList. Each single period goes
 * through one shared PredictionMapper, tagged with its PeriodType's type string, while the year
 * entries become a list.
 */
package ru.pelraro.horo.android.data.remote.mappers

import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.data.remote.dto.PredictionTtyTO
import ru.pelraro.horo.android.domain.model.LongPrognoz
import ru.pelraro.horo.android.domain.model.PeriodType
import ru.pelraro.horo.android.domain.model.Prognoz

class PredictionTtyMapper : Function<PredictionTtyTO, LongPrognoz.LongPrognozList> {

    private val mapper = PredictionMapper()

    override fun apply(input: PredictionTtyTO): LongPrognoz.LongPrognozList {
        return LongPrognoz.LongPrognozList().apply {
            // Periods missing from the response stay null; a missing year list gives an empty list.
            today = input.today?.let { mapper.apply(it, PeriodType.TODAY.type) }
            month = input.month?.let { mapper.apply(it, PeriodType.MONTH.type) }
            week = input.week?.let { mapper.apply(it, PeriodType.WEEK.type) }
            tomorrow = input.tomorrow?.let { mapper.apply(it, PeriodType.TOMORROW.type) }
            yesterday = input.yesterday?.let { mapper.apply(it, PeriodType.YESTERDAY.type) }
            // Every year entry gets the same YEAR tag, so entries are told apart only by their own
            // fields such as date, and their order follows input.years.
            year = input.years?.mapTo(ArrayList<Prognoz>()) { mapper.apply(it, PeriodType.YEAR.type) } ?: ArrayList<Prognoz>()
        }
    }
}
