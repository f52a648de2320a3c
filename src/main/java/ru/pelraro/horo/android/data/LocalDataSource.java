/*
 * Synchronous local storage contract that adds storage for users, friends, tokens, zodiacs,
 * predictions, languages and settings to raw-resource and preference access. Each query except
 * getCachedZodiacOrDefault returns an Either, so a failure comes back as a Failure value rather
 * than an exception. Put and delete calls report a Boolean outcome inside that Either.
 */
package ru.pelraro.horo.android.data;

import java.util.List;

import kotlin.Pair;

import ru.pelraro.horo.android.data.storage.prefs.PreferenceSource;
import ru.pelraro.horo.android.data.storage.raw.RawSource;
import ru.pelraro.horo.android.domain.Either;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.model.LanguageList;
import ru.pelraro.horo.android.domain.model.LongPrognoz;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.model.Token;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.model.Zodiac;

public interface LocalDataSource extends RawSource, PreferenceSource {

    Either<Failure, User> getUser(String userId);

    Either<Failure, List<User>> getUsers();

    Either<Failure, List<User>> getFriends();

    Either<Failure, List<User>> getFriends(String zodiacName, String searchName);

    Either<Failure, Boolean> putUser(User user);

    /**
     * Friends are stored in relation to the given profile user.
     */
    Either<Failure, Boolean> putFriends(User profile, List<? extends User> friends);

    Either<Failure, Boolean> deleteUser(User user);

    Either<Failure, List<Token>> getTokens();

    Either<Failure, Boolean> putTokens(List<Token> tokens);

    Either<Failure, List<Zodiac>> getZodiacs();

    /**
     * The calendar date arrives as separate day, month and year integers.
     */
    Either<Failure, Zodiac> getZodiac(int day, int month, int year);

    Either<Failure, LongPrognoz.LongPrognozList> getPredictions(int signId);

    Either<Failure, Boolean> putPredictions(int signId, LongPrognoz.LongPrognozList longPrognozList);

    Either<Failure, LanguageList> getLanguages();

    Either<Failure, Boolean> putLanguages(LanguageList languages);

    /**
     * Each share method returns a pair of strings for a sign, a sign and a period type, or a pair
     * of signs.
     */
    Either<Failure, Pair<String,String>> getPredictionShare(int signId, final int periodType);

    Either<Failure, Pair<String,String>> getDescriptionShare(int signId);

    Either<Failure, Pair<String,String>> getCompatibilityShare(int userSignId, int targetSignId, boolean isUserMale, boolean isHomosexual);

    Either<Failure, Settings> getSettings();

    Either<Failure, Boolean> setSettings(Settings settings);

    /**
     * Unlike the other members, this one returns a Zodiac directly rather than an Either.
     */
    Zodiac getCachedZodiacOrDefault();

    /**
     * isUserMale chooses which compatibility percent is returned.
     */
    Either<Failure, String> getCompatPercent(boolean isUserMale, int userSignId, int targetSignId);

    /**
     * Unlike getCompatPercent, this also takes isHomosexual and returns styled text as a
     * CharSequence.
     */
    Either<Failure, CharSequence> getCompatText(boolean isUserMale, int userSignId, int targetSignId, boolean isHomosexual);
}
