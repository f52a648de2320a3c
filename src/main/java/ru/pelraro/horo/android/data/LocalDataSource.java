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

/**
 * Every call returns its result directly as an Either, holding a Failure or the value.
 */
public interface LocalDataSource extends RawSource, PreferenceSource {

    Either<Failure, User> getUser(String card);

    Either<Failure, List<User>> getUsers();

    Either<Failure, List<User>> getFriends();

    Either<Failure, List<User>> getFriends(String card, String hash);

    Either<Failure, Boolean> putUser(User user);

    Either<Failure, Boolean> putFriends(User cardUser, List<? extends User> resultFriends);

    Either<Failure, Boolean> deleteUser(User cardUser);

    Either<Failure, List<Token>> getTokens();

    Either<Failure, Boolean> putTokens(List<Token> tokens);

    Either<Failure, List<Zodiac>> getZodiacs();

    Either<Failure, Zodiac> getZodiac(int day, int month, int year);

    Either<Failure, LongPrognoz.LongPrognozList> getPredictions(int codeSign);

    Either<Failure, Boolean> putPredictions(int codeSign, LongPrognoz.LongPrognozList longPrognozList);

    Either<Failure, LanguageList> getLanguages();

    Either<Failure, Boolean> putLanguages(LanguageList languages);

    /**
     * A share is returned as a pair of strings.
     */
    Either<Failure, Pair<String,String>> getPredictionShare(int signCode, final int periodIndex);

    Either<Failure, Pair<String,String>> getDescriptionShare(int signCode);

    /**
     * The two flags choose which compatibility text is shared.
     */
    Either<Failure, Pair<String,String>> getCompatibilityShare(int signCode1, int signCode2, boolean isLoveCompatibility, boolean isPeriodProgCompatibility);

    Either<Failure, Settings> getSettings();

    Either<Failure, Boolean> setSettings(Settings settings);

    /**
     * Returns a plain Zodiac, so this call has no Failure path.
     */
    Zodiac getCachedZodiacOrDefault();

    /**
     * isWeekTomorrow chooses which compatibility percent is returned.
     */
    Either<Failure, String> getCompatPercent(boolean isWeekTomorrow, int signCode1, int signCode2);

    Either<Failure, CharSequence> getCompatText(boolean isLoveText, int signCode1, int signCode2, boolean isSimpleText);
}
