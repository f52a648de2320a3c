/*
 * Serves friend and profile lists by combining a local store with a remote social source that is
 * built from a token on each call. Every public method does its work inside runInIo and answers
 * only through notifyOnSuccess or notifyOnError on the given callback. Locally read friends get
 * their zodiac recomputed from the stored zodiac list and date rows. Remotely fetched friends and
 * profiles are mapped with those same two tables and written locally before success is sent. A
 * fetched profile has its token saved first and its user second.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.data.getZodiacForUser
import ru.pelraro.horo.android.data.remote.mappers.UserMapper
import ru.pelraro.horo.android.data.remote.social.SocialDataSourceImpl
import ru.pelraro.horo.android.data.storage.raw.ZodiacDataRow
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.model.Token
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory
import ru.pelraro.horo.android.threading.ApplicationExecutors

class SocialRepositoryImpl(executors: ApplicationExecutors, private val local: LocalDataSource) : AbstractRepository(executors), SocialRepository {

    /**
     * One mapper instance is shared by the friend and profile fetch paths.
     */
    private val mapper: UserMapper = UserMapper()

    override fun getFriends(callback: RepositoryCallback<Failure, List<User>>) {
        runInIo {

            // The three reads are nested, so each runs only after the previous one succeeded. The
            // first failure goes to the callback and ends the chain.
            local.getFriends().either({ failure ->
                notifyOnError(failure, callback)
            }, { friends ->
                local.getZodiacs().either({ failure ->
                    notifyOnError(failure, callback)
                }, { zodiacs ->
                    local.getZodiacDates().either({ failure ->
                        notifyOnError(failure, callback)
                    }, { rows ->

                        notifyOnSuccess(
                            friends.map { u ->
                                u.apply {
                                    // apply sets zodiac on the same User objects that the local
                                    // read returned, so the delivered list holds those instances
                                    // with their zodiac overwritten.
                                    zodiac = getZodiacForUser(
                                        u,
                                        zodiacs,
                                        rows
                                    )
                                }
                            },
                            callback
                        )
                    })
                })
            })
        }
    }

    /**
     * This is the same chain as the unfiltered getFriends, except that zodiacName and searchName
     * are passed to the first local read.
     */
    override fun getFriends(zodiacName: String, searchName: String, callback: RepositoryCallback<Failure, List<User>>) {
        runInIo {
            local.getFriends(zodiacName, searchName).either({ failure ->
                notifyOnError(failure, callback)
            }, { friends ->
                local.getZodiacs().either({ failure ->
                    notifyOnError(failure, callback)
                }, { zodiacs ->
                    local.getZodiacDates().either({ failure ->
                        notifyOnError(failure, callback)
                    }, { rows ->
                        notifyOnSuccess(
                            friends.map { u ->
                                u.apply {
                                    zodiac = getZodiacForUser(
                                        u,
                                        zodiacs,
                                        rows
                                    )
                                }
                            },
                            callback
                        )
                    })
                })
            })
        }
    }

    /**
     * Returns this same repository so the call can be chained in front of a fetch method.
     */
    override fun withStrategy(fetchStrategy: FetchStrategy): SocialRepository {
        setFetchStrategy(fetchStrategy)
        return this
    }

    /**
     * Always takes the remote path; nothing is read from local friends here.
     */
    override fun getFriends(user: User, callback: RepositoryCallback<Failure, List<User>>) {
        fetchFriendsFromRemoteAndPersist(user, callback)
    }

    private fun fetchFriendsFromRemoteAndPersist(user: User, callback: RepositoryCallback<Failure, List<User>>) {

        runInIo {
            // Needs a stored token whose userId equals user.id; when none matches, the
            // callback receives an error.
            local.getTokens().either({ failure ->
                notifyOnError(failure, callback)
            }, { tokens ->

                val userToken = tokens.firstOrNull { t -> t.userId == user.id }
                if (userToken == null) notifyOnError(Failure.ApplicationException(IllegalStateException("no token for user")), callback)
                else userToken.let {

                    // A new remote source is built from the matched token on every call.
                    val remote = SocialDataSourceImpl(it)

                    remote.getFriends().either({ failure ->
                        notifyOnError(failure, callback)
                    }, { friends ->
                        val users = local.getZodiacs().either({ notifyOnError(it, callback) }, { it }) as? List<Zodiac> ?: return@runInIo
                        val rows = local.getZodiacDates().either({ notifyOnError(it, callback) }, { it }) as? List<ZodiacDataRow> ?: return@runInIo

                        // Friends whose birthday is null or blank are dropped before mapping. For
                        // example, three remote friends with one "" birthday give two mapped
                        // users. Each is mapped with the owner's id.
                        val lst = friends.filter { u -> !(u.birthday.isNullOrBlank()) }.map { o -> mapper.apply(o, user.id, users, rows) }
                        // Success is sent once they are saved, so a screen that reads the friends on it finds them all.
                        persistFriends(user, lst, callback)
                    })
                }

            })
        }

    }

    /**
     * Profiles are the stored users whose pType is anything other than NON.
     */
    override fun getProfiles(callback: RepositoryCallback<Failure, List<User>>) {
        runInIo {
            local.getUsers().either({ failure ->
                notifyOnError(failure, callback)
            }, { users ->
                notifyOnSuccess(users.filter { u -> u.pType != AuthorizerFactory.Type.NON }, callback)
            })
        }
    }

    override fun getProfile(token: Token, callback: RepositoryCallback<Failure, List<User>>) {

        fetchProfileFromRemoteAndPersist(token, callback)
    }

    private fun fetchProfileFromRemoteAndPersist(token: Token, callback: RepositoryCallback<Failure, List<User>>) {

        runInIo {
            val remote = SocialDataSourceImpl(token)

            remote.getProfile().either({ failure ->
                notifyOnError(failure, callback)
            }, { user ->
                val users = local.getZodiacs().either({ notifyOnError(it, callback) }, { it }) as? List<Zodiac> ?: return@runInIo
                val rows = local.getZodiacDates().either({ notifyOnError(it, callback) }, { it }) as? List<ZodiacDataRow> ?: return@runInIo

                // The mapper gets an empty string where the friend path passes the owner's id, and
                // the one mapped user is wrapped in a single-element list.
                val o = listOf(mapper.apply(user, "", users, rows))
                persistProfileAndToken(o, token, callback)
            })
        }
    }


    /**
     * Only the first user of this one-element list is written; see persistProfile.
     */
    override fun putProfile(user: User, callback: RepositoryCallback<Failure, List<User>>) {
        persistProfile(listOf(user), callback)
    }

    override fun deleteProfile(userId: String, callback: RepositoryCallback<Failure, List<User>>) {
        runInIo {
            // The user is looked up by id first, because deleteUser takes the User object, not the
            // id.
            local.getUser(userId).either({ failure ->
                notifyOnError(failure, callback)
            }, { user ->
                local.deleteUser(user).either({ failure ->
                    notifyOnError(failure, callback)
                }, {
                    // Success after a delete carries an empty list.
                    notifyOnSuccess(emptyList(), callback)
                })
            })
        }
    }

    private fun persistProfile(users: List<User>, callback: RepositoryCallback<Failure, List<User>>) {
        runInIo {
            // Only users[0] is stored. An empty list would throw IndexOutOfBoundsException inside
            // the IO task.
            val user = users[0]

            user.let {
                local.putUser(it)
                    .either({ failure ->
                        notifyOnError(failure, callback)
                    }, { success ->
                        if (success)
                            // putUser yields a Boolean, and a false result is turned into an
                            // ApplicationException error rather than a success.
                            notifyOnSuccess(users, callback)
                        else
                            notifyOnError(Failure.ApplicationException(IllegalStateException("db save failure")), callback)
                    })
            }
        }
    }


    private fun persistProfileAndToken(users: List<User>, token: Token, callback: RepositoryCallback<Failure, List<User>>) {

        runInIo {
            val user = users[0]
            // The token is rebuilt under the fetched user's id and pType while keeping both token
            // strings. This lets fetchFriendsFromRemoteAndPersist later find it by userId.
            val userToken = Token(user.id, user.pType, token.token, token.refreshToken)
            // The token is saved before the user. If putUser fails afterwards, nothing here
            // removes the stored token.
            local.putTokens(listOf(userToken)).either({ failure ->
                notifyOnError(failure, callback)
            }, {
                local.putUser(user)
                    .either({ failure ->
                        notifyOnError(failure, callback)
                    }, { success ->
                        if (success)
                            notifyOnSuccess(users, callback)
                        else
                            notifyOnError(Failure.ApplicationException(IllegalStateException("db save failure")), callback)
                    })
            })
        }
    }

    /**
     * It is called from inside an IO task, and it queues a further runInIo for the write.
     */
    private fun persistFriends(user: User, users: List<User>, callback: RepositoryCallback<Failure, List<User>>) {
        runInIo {
            // Success returns the list that was passed in; it is not read back from the store.
            local.putFriends(user, users).either({ failure -> notifyOnError(failure, callback) }, { notifyOnSuccess(users, callback) })
        }
    }

}
