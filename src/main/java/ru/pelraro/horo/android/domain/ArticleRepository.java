/*
 * Loads one article or a list of article headers, delivering content or a Failure through a
 * RepositoryCallback; withStrategy yields a repository using a given FetchStrategy.
 */
package ru.pelraro.horo.android.domain;

import ru.pelraro.horo.android.domain.model.ArticleContent;
import ru.pelraro.horo.android.domain.model.ArticleHeadersList;

public interface ArticleRepository {

    void getArticle(Query.Article query, RepositoryCallback<Failure, ArticleContent> callback);

    void getArticles(Query.Articles query, RepositoryCallback<Failure, ArticleHeadersList> callback);

    ArticleRepository withStrategy(FetchStrategy fetchStrategy);

}
