/*
 * Synchronous remote API contract that returns transport objects wrapped in Either, with a Failure
 * for errors. Every call also takes a map of extra request parameters.
 */
package ru.pelraro.horo.android.data.remote;

import java.util.Map;

import ru.pelraro.horo.android.data.remote.dto.ArticleHeadersTO;
import ru.pelraro.horo.android.data.remote.dto.ArticleTO;
import ru.pelraro.horo.android.data.remote.dto.LanguagesTO;
import ru.pelraro.horo.android.data.remote.dto.PredictionTtyTO;
import ru.pelraro.horo.android.data.remote.dto.ResultTO;
import ru.pelraro.horo.android.data.remote.dto.SettingsRequestTO;
import ru.pelraro.horo.android.data.remote.dto.UidTO;
import ru.pelraro.horo.android.domain.Either;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.model.ArticlesQuery;

public interface HoroscopeApiFacade {

    Either<Failure, UidTO> getUid(String deviceID, Map<String, String> params);

    /**
     * Sends a SettingsRequestTO and gets back only a ResultTO, not the stored settings.
     */
    Either<Failure, ResultTO> setSettings(SettingsRequestTO source, Map<String, String> params);

    Either<Failure, LanguagesTO> getLanguages(Map<String, String> params);

    Either<Failure, ArticleHeadersTO> getArticles(ArticlesQuery query, Map<String, String> params);

    Either<Failure, ArticleTO> getArticle(long articleId, Map<String, String> params);

    /**
     * timezone is passed on as in DataSource.getPredictions.
     */
    Either<Failure, PredictionTtyTO> getPredictions(int signId, String timezone, Map<String, String> params);
}
