/*
 * Enables push delivery by subscribing to the cloud push platform for a registration id, then
 * sending that id to the remote data source together with the query's settings, the device
 * information and the user id. The id is saved locally only after the remote call completes.
 * Results and failures reach the caller through notifyOnSuccess and notifyOnError inherited from
 * AbstractRepository.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.DataSource
import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.data.PlatformSource
import ru.pelraro.horo.android.data.remote.cloud.CloudPlatform
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.threading.ApplicationExecutors

class PushRepository(
        exec: ApplicationExecutors,
        private val remote: DataSource,
        private val device: PlatformSource,
        private val local: LocalDataSource,
        private val googlePush: CloudPlatform)
    : AbstractRepository(exec), HoroscopeRepository<Boolean> {

    override fun getValue(query: Query, callback: RepositoryCallback<Failure, Boolean>) {
        TODO("need to read preference and return true if push was successefuly enabled and return false if not")
    }

    override fun setValue(query: Query, callback: RepositoryCallback<Failure, Boolean>) {
        // Only Query.Push carries settings and userId, so any other query fails at once on the
        // calling thread, before runInIo is reached.
        if (query !is Query.Push) throw IllegalArgumentException("no query")

        runInIo { repository ->
            val registrationId = repository.googlePush.subscribe()

            repository.remote.setSettings(
                    query.settings,
                    repository.device.deviceInformation,
                    query.userId,
                    registrationId,
                    object : DataSource.Callback<Failure, Boolean> {
                        override fun onComplete(result: Boolean) {
                            // The id is stored only after the remote call reports completion, so
                            // on onError local storage is left untouched.
                            repository.local.setPushRegistrationId(registrationId)
                            repository.notifyOnSuccess(result, callback)
                        }

                        override fun onError(error: Failure) {
                            repository.notifyOnError(error, callback)
                        }
                    })

        }
    }

    override fun withStrategy(fetchStrategy: FetchStrategy): HoroscopeRepository<Boolean> {
        // Returns this same instance so the call can be chained.
        setFetchStrategy(fetchStrategy)
        return this
    }
}
