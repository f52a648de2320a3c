/*
 * Asynchronous data access contract: each operation returns nothing and reports either its result
 * or a Failure through a Callback.
 */
package ru.pelraro.horo.android.data;

import ru.pelraro.horo.android.data.device.model.DeviceInformation;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.model.ArticleContent;
import ru.pelraro.horo.android.domain.model.ArticleHeadersList;
import ru.pelraro.horo.android.domain.model.ArticlesQuery;
import ru.pelraro.horo.android.domain.model.LanguageList;
import ru.pelraro.horo.android.domain.model.LongPrognoz;
import ru.pelraro.horo.android.domain.model.Settings;

public interface DataSource {

    void getUid(String deviceID, Callback<Failure, String> callback);

    void setSettings(Settings settings, DeviceInformation deviceInformation, String uid, String token, Callback<Failure, Boolean> callback);

    void getLanguages(Callback<Failure, LanguageList> callback);

    void getArticles(ArticlesQuery query, Callback<Failure, ArticleHeadersList> callback);

    void getArticle(long articleId, Callback<Failure, ArticleContent> callback);

    void getPredictions(int signId, String timezone, Callback<Failure, LongPrognoz.LongPrognozList> callback);

    /**
     * Generic over error type E and value type T. Every DataSource method fixes E to Failure;
     * onComplete receives the value and onError receives the failure.
     */
    interface Callback<E, T> {
        void onComplete(T value);
        void onError(E error);
    }
}
