/*
 * Supplies all zodiac signs or the sign for a given birth day, month and year.
 */
package ru.pelraro.horo.android.domain;

import java.util.List;

import ru.pelraro.horo.android.domain.model.Zodiac;

public interface ZodiacRepository {

    void getZodiacs(RepositoryCallback<Failure, List<Zodiac>> callback);

    void getZodiac(int bdateDay, int bdateMonth, int bdateYear, RepositoryCallback<Failure, Zodiac> callback);

}
