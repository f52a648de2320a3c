/*
 * Looks up compatibility text and percentage for two zodiac sign ids, returning either value or a
 * Failure by callback.
 */
package ru.pelraro.horo.android.domain;

public interface CompatibilityRepository {
    void getCompatibilityText(boolean male, int zodiacSignId1, int zodiacSignId2, boolean gay, RepositoryCallback<Failure, CharSequence> callback);
    void getCompatibilityPercent(boolean male, int zodiacSignId1, int zodiacSignId2, RepositoryCallback<Failure, String> callback);
}
