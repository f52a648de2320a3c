/*
 * Handles user profile operations on top of a local data source, running each one through runInIo
 * and reporting results through notifyOnError or notifyOnSuccess. Every step returns an Either,
 * and either picks between a failure branch and a success branch. Creating a user first looks up
 * the zodiac for the birth date, then builds and stores the user, and returns it as a one-element
 * list. Listing returns the stored NON-type profiles with their zodiac recomputed, or builds one
 * from the first stored user when none of that type exist.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.data.getZodiacForUser
import ru.pelraro.horo.android.data.storage.raw.ZodiacDataRow
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.UserRepository
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory
import ru.pelraro.horo.android.threading.ApplicationExecutors

class UserRepositoryImpl(executors: ApplicationExecutors, val local: LocalDataSource)
    : AbstractRepository(executors), UserRepository {

    override fun createUser(day: Int, month: Int, year: Int, callback: RepositoryCallback<Failure, List<User>>) {
        runInIo {
            val repository = this
            // the failure branch has already reported the error, so stop here
            val zodiac = local.getZodiac(day, month, year)
                    .either({
                        repository.notifyOnError(it, callback)
                    }, { it }) as? Zodiac ?: return@runInIo


            val user = User.createNonSocialUser(day, month, year, zodiac)
            local.putUser(user)
                    .either({
                        notifyOnError(it, callback)
                    }, {
                        // On success the callback gets a list holding only the user that was just
                        // stored.
                        notifyOnSuccess(listOf(user), callback)
                    })
        }
    }


    override fun createUser(social: User, callback: RepositoryCallback<Failure, List<User>>) {
        runInIo {
            val repository = this
            // the failure branch has already reported the error, so stop here
            val zodiac = local.getZodiac(social.bdate_day, social.bdate_month, social.bdate_year)
                    .either({
                        repository.notifyOnError(it, callback)
                    }, { it }) as? Zodiac ?: return@runInIo


            val user = User.createSocialBasedUser(social, zodiac)
            local.putUser(user)
                    .either({
                        notifyOnError(it, callback)
                    }, {
                        notifyOnSuccess(listOf(user), callback)
                    })
        }
    }




    override fun deleteProfile(userId: String, callback: RepositoryCallback<Failure, List<User>>) {
        runInIo {
            val repository = this
            // The user is fetched before it is deleted, so an unknown id is reported by getUser
            // and deleteUser is never reached; a successful delete reports an empty list.
            local.getUser(userId).either(
                    fnL = { repository.notifyOnError(it, callback) },
                    fnR = { this.local.deleteUser(it).either(
                       fnL = { repository.notifyOnError(it, callback) },
                        fnR = {
                            notifyOnSuccess(emptyList(), callback)
                })})
        }

    }




    override fun getProfiles(callback: RepositoryCallback<Failure, List<User>>) {
        runInIo {

            val localSearch = local.getUsers()

            localSearch.either(
                    { notifyOnError(it, callback) },
                    {

                        // Only NON-type profiles are returned; other stored users are used only to
                        // seed a profile below.
                        val profiles = it.filter { it.pType == AuthorizerFactory.Type.NON }
                        // the failure branch has already reported the error, so stop here
                        val zodiacSignList = local.getZodiacs().either({ notifyOnError(it, callback) }, {
                            it
                        }) as? List<Zodiac> ?: return@runInIo
                        val zodiacDates = local.getZodiacDates().either({ notifyOnError(it, callback) }, {it}) as? List<ZodiacDataRow> ?: return@runInIo
                        // If getUsers returns one social user and no NON profile, a profile is
                        // built from that user, stored and returned. If no users are stored at
                        // all, the else branch reports an empty list.
                        if(it.isNotEmpty() && profiles.isEmpty()) {
                            // check that "social" user already has non social twin, in the other case, create a new
                            val user = User.createSocialBasedUser(it[0], getZodiacForUser(it[0], zodiacSignList, zodiacDates))
                            local.putUser(user!!).either({ notifyOnError(it, callback) }, {
                                notifyOnSuccess(listOf(user), callback)
                            })
                        } else {
                            // also changes each profile object in place, so the returned list
                            // holds the same instances with their zodiac field overwritten.
                            val zodiacRefreshedProfiles =
                                    profiles.map { profile -> profile.also { it.zodiac = getZodiacForUser(profile, zodiacSignList, zodiacDates) } }

                            notifyOnSuccess(zodiacRefreshedProfiles, callback)
                        }
                    }
            )


        }
    }

    override fun putProfile(user: User, callback: RepositoryCallback<Failure, Boolean>) {
        runInIo {
            // The Boolean from putUser is passed straight to the callback.
            local.putUser(user).either({ notifyOnError(it, callback)}, { notifyOnSuccess(it, callback)})
        }
    }
}
