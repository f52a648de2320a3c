/*
 * Supplies the app uid, either from local storage or from the remote source, which is called with
 * the device id. The strategy set through withStrategy picks the path: Default reuses a non-empty
 * stored uid and RemoteFirst always fetches. A fetched uid is passed to the callback first and
 * then saved with setAppUid. A remote error only reaches the callback, so nothing is stored in
 * that case.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.DataSource
import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.data.PlatformSource
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.threading.ApplicationExecutors

class UidRepository(
    exec: ApplicationExecutors,
    private val local: LocalDataSource,
    private val remote: DataSource,
    private val device: PlatformSource
) : AbstractRepository(exec), HoroscopeRepository<String> {

    private fun getFromRemoteAndPersist(callback: RepositoryCallback<Failure, String>?) {
        runInIo {
            // The device id is read inside runInIo and then passed to remote.getUid.
            val deviceId = device.getDeviceId()
            remote
                .getUid(deviceId, object : DataSource.Callback<Failure, String> {
                    override fun onComplete(value: String) {
                        notifyOnSuccess(value, callback)
                        // This runs after notifyOnSuccess, so the caller already has the uid
                        // before it is written locally.
                        persistValue(value, callback)
                    }

                    override fun onError(error: Failure) {
                        notifyOnError(error, callback)
                    }
                })
        }
    }

    private fun persistValue(value: String, callback: RepositoryCallback<Failure, String>?) {
        local.setAppUid(value)
    }


    override fun getValue(query: Query, callback: RepositoryCallback<Failure, String>?) {
        // Any strategy other than Default or RemoteFirst throws IllegalStateException at once, and
        // no callback is made.
        when (fetchStrategy) {
            is FetchStrategy.Default -> {
                val value = local.getAppUid()
                // An empty stored string counts as no uid, so it leads to a remote fetch followed
                // by a local save.
                if (value.isEmpty()) {
                    getFromRemoteAndPersist(callback)
                } else {
                    notifyOnSuccess(value, callback)
                }
            }
            is FetchStrategy.RemoteFirst -> {
                getFromRemoteAndPersist(callback)
            }
            else -> throw IllegalStateException("wrong strategy")
        }

    }

    override fun withStrategy(fetchStrategy: FetchStrategy): HoroscopeRepository<String> {
        this.fetchStrategy = fetchStrategy
        return this
    }

    override fun setValue(query: Query, callback: RepositoryCallback<Failure, String>?) {

    }
}
