/*
 * Reads zodiac date rows and per-sign characteristics, returning each outcome as an Either of
 * Failure or value.
 */
package ru.pelraro.horo.android.data.storage.raw;

import java.util.List;

import ru.pelraro.horo.android.domain.Either;
import ru.pelraro.horo.android.domain.Failure;

public interface RawSource {
    Either<Failure, List<ZodiacDataRow>> getZodiacDates();
    Either<Failure, SignCharacteristicTO> getSignCharacteristicsById(int signId);
}
