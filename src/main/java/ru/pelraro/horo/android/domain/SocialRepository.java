/*
 * Reads friend lists and manages stored profiles, each operation answering through a
 * RepositoryCallback with a list of User or a Failure. Friends can be requested with no argument,
 * for a given User, or with an explicit access token and user id. getProfile takes a Token, and
 * withStrategy returns a repository using the given FetchStrategy.
 */
package ru.pelraro.horo.android.domain;

import java.util.List;

import ru.pelraro.horo.android.domain.model.Token;
import ru.pelraro.horo.android.domain.model.User;

public interface SocialRepository {

    void getFriends(RepositoryCallback<Failure, List<User>> callback);

    void getFriends(User user, RepositoryCallback<Failure, List<User>> callback);

    void getFriends(String accessToken, String userId, RepositoryCallback<Failure, List<User>> callback);

    void getProfile(Token token, RepositoryCallback<Failure, List<User>> callback);

    void putProfile(User user, RepositoryCallback<Failure, List<User>> callback);

    void deleteProfile(String id, RepositoryCallback<Failure, List<User>> callback);

    void getProfiles(RepositoryCallback<Failure, List<User>> callback);

    SocialRepository withStrategy(FetchStrategy fetchStrategy);

}
