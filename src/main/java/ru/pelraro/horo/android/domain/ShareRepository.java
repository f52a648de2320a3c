/*
 * Builds share content for a prediction, a sign description or a compatibility result, each
 * delivered as a kotlin Pair of two strings or as a Failure.
 */
package ru.pelraro.horo.android.domain;

import kotlin.Pair;

public interface ShareRepository {

    void getPredictionShare(ShareQuery.Prediction query, RepositoryCallback<Failure, Pair<String, String>> callback);

    void getDescriptionShare(ShareQuery.Description query, RepositoryCallback<Failure, Pair<String, String>> callback);

    void getCompatibilityShare(ShareQuery.Compatibility query, RepositoryCallback<Failure, Pair<String, String>> callback);

}
