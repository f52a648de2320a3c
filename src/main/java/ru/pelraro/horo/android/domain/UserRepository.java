/*
 * Creates users from a User or a birth date, and stores, deletes and lists profiles, answering
 * through callbacks. putProfile reports a Boolean, while the others deliver a list of User.
 */
package ru.pelraro.horo.android.domain;

import java.util.List;

import ru.pelraro.horo.android.domain.model.User;

public interface UserRepository {

    void createUser(User user, RepositoryCallback<Failure, List<User>> callback);

    void createUser(int bdateDay, int bdateMonth, int bdateYear, RepositoryCallback<Failure, List<User>> callback);

    void putProfile(User user, RepositoryCallback<Failure, Boolean> callback);

    void deleteProfile(String id, RepositoryCallback<Failure, List<User>> callback);

    void getProfiles(RepositoryCallback<Failure, List<User>> callback);

}
