/*
 * Tests the data layer's repositories against a stub HTTP server started for each test on a free
 * port, with a file-backed Room database and preferences from the Robolectric application. setUp
 * builds the local storage the tests share, and tearDown closes the database and the server. Tests
 * call repositories or interactors with a Results collector, then poll the main looper with
 * waitFor until answers or Room rows appear. The tests cover fetching, caching and replacing
 * predictions, error answers, languages, sending push settings and migrating a version-11
 * database.
 */
package ru.pelraro.horo.android

import android.os.Looper
import androidx.room.Room
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.ServerSocket
import java.nio.file.Files
import java.time.ZoneOffset
import java.util.concurrent.Callable
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.horo.android.data.AppResourceProvider
import ru.pelraro.horo.android.data.DataSource
import ru.pelraro.horo.android.data.device.AndroidDevice
import ru.pelraro.horo.android.data.remote.ApiManager
import ru.pelraro.horo.android.data.remote.cloud.GooglePush
import ru.pelraro.horo.android.data.remote.dto.PredictionTtyTO
import ru.pelraro.horo.android.data.remote.horoscope.HoroApiEndpoint
import ru.pelraro.horo.android.data.remote.horoscope.RemoteDataSource
import ru.pelraro.horo.android.data.remote.horoscope.RetrofitHoroscopeApi
import ru.pelraro.horo.android.data.remote.mappers.PredictionTtyMapper
import ru.pelraro.horo.android.data.repository.LanguageRepository
import ru.pelraro.horo.android.data.repository.PredictionRepository
import ru.pelraro.horo.android.data.repository.PushRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.data.repository.UidRepository
import ru.pelraro.horo.android.data.repository.UserRepositoryImpl
import ru.pelraro.horo.android.data.storage.StorageDataSource
import ru.pelraro.horo.android.data.storage.db.AppDatabase
import ru.pelraro.horo.android.data.storage.db.migrations.MigrationFrom11to12
import ru.pelraro.horo.android.data.storage.prefs.PreferenceDataSource
import ru.pelraro.horo.android.data.storage.raw.AssetsDataSource
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.interactor.push.SubscribeToPushInteractor
import ru.pelraro.horo.android.domain.model.Language
import ru.pelraro.horo.android.domain.model.LanguageList
import ru.pelraro.horo.android.domain.model.LongPrognoz.LongPrognozList
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.threading.ApplicationExecutors
import stubserver.HoroApi
import stubserver.StubServer

/** The data layer's repositories against the replacement server, wired as di/MainModule wires them. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One executor set shared by every repository in a test; its io executor also runs the test's
     * own Room reads.
     */
    private val exec = ApplicationExecutors()
    private lateinit var prefs: PreferenceDataSource
    private lateinit var device: AndroidDevice
    private lateinit var db: AppDatabase
    private lateinit var local: StorageDataSource
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        server = StubServer.start(0, StubServer.dataDir())      // a free port: no other run's server answers
        prefs = PreferenceDataSource(app)
        device = AndroidDevice(app, prefs.getAppDeviceId())
        // The same file name that version11DatabaseIsMigrated writes by hand. Room opens the file
        // only on first access, so building here does not create it before that test writes its
        // raw version-11 tables.
        db = Room.databaseBuilder(app, AppDatabase::class.java, "horo.db").addMigrations(MigrationFrom11to12()).build()
        local = StorageDataSource(db, AssetsDataSource(app.assets, Gson()), prefs, AppResourceProvider(app), device,
            listOf(Language("ru", app.getString(R.string.language_ru))))
    }

    @After
    fun tearDown() {
        db.close()
        // Stops the stub server with no delay (0 seconds) so the next test can bind a fresh one.
        server.stop(0)
        stopKoin()          // HoroApp starts it for each test's application
    }

    /** R.string.horoscope_base_url with the test server's port. */
    private fun serverUrl() = app.getString(R.string.horoscope_base_url).replace(":${StubServer.PORT}/", ":${server.address.port}/")

    /**
     * Retrofit over an OkHttp client carrying the given interceptors, with content_language and
     * DeviceId values passed to RemoteDataSource; base defaults to the test server.
     */
    private fun remote(base: String = serverUrl(), vararg interceptors: Interceptor): DataSource =
        RemoteDataSource(RetrofitHoroscopeApi(ApiManager().getService(base, ApiManager().getClient(interceptors.toList()),
            HoroApiEndpoint::class.java)), mapOf("content_language" to "ru", "DeviceId" to device.deviceId))

    /**
     * Serves as both repository and use-case callback, so one collector fits both; values and
     * Failures go into one list in arrival order, so tests can check both what came and how many
     * answers came.
     */
    private class Results<T> : RepositoryCallback<Failure, T>, Usecase.Callback<T> {
        val got = mutableListOf<Any?>()
        override fun onComplete(value: T) { got += value }
        override fun onError(error: Failure) { got += error }
    }

    /** Room refuses the main thread, where the test runs. */
    private fun <T> inIo(read: () -> T): T = exec.io.submit(Callable(read)).get()

    /**
     * Runs on the io executor because Room refuses the main thread.
     */
    private fun rows(sign: Int) = inIo { db.predictionDao().getPredictionTtyBySign(sign) }

    private fun <T> first(results: Results<T>): Any? {
        // Runs the main looper until at least one answer is in, then returns the first, whether it
        // is a value or a Failure.
        waitFor("a callback") { results.got.isNotEmpty() }
        return results.got[0]
    }

    @Test
    fun predictionsComeFromServerAndAreCachedInRoom() {
        val fetched = Results<LongPrognozList>()
        // The cache is empty here, so the list must come from the server before it is stored in
        // Room.
        PredictionRepository(exec, local, remote(), device).getValue(Query.Prediction(5), fetched)
        val list = first(fetched) as LongPrognozList
        assertEquals(5, list.today.sign_id)
        assertTrue(list.today.text.isNotBlank() && list.tomorrow.date > list.today.date && list.year.size == 2)
        // Storing can finish after the callback, so the test polls until the sign's 7 rows are
        // there.
        waitFor("7 rows stored for sign 5") { rows(5).size == 7 }

        // fetched again, the sign's rows are replaced, not added
        val stored = rows(5).map { it.id }
        // RemoteFirst forces a server fetch although the cache is filled; its answers are not
        // checked.
        PredictionRepository(exec, local, remote(), device).withStrategy(FetchStrategy.RemoteFirst()).getValue(Query.Prediction(5), Results())
        // No id from the first fetch may remain. The count check below then rules out appending: 7
        // old rows plus 7 new would give 14.
        waitFor("rows replaced") { rows(5).none { it.id in stored } }
        assertEquals(7, rows(5).size)

        // with the server stopped, the cache answers alone
        val cached = Results<LongPrognozList>()
        // From here on a server call cannot succeed, so any value must come from Room.
        server.stop(0)
        PredictionRepository(exec, local, remote(), device).getValue(Query.Prediction(5), cached)
        assertEquals(list.today.text, (first(cached) as LongPrognozList).today.text)
        // The sleep and one more looper run give a late second answer, such as a server failure,
        // time to land; exactly one answer means the cache answered alone.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, cached.got.size)
    }

    @Test
    fun predictionErrorPaths() {
        val down = Results<LongPrognozList>()
        // use closes the socket at once, so the freed port has no listener and the connection is
        // refused.
        PredictionRepository(exec, local, remote("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"), device).getValue(Query.Prediction(3), down)
        assertTrue(first(down) is Failure.ApplicationException)

        // a client that already has today's texts asks with If-Modified-Since and gets 304
        val asOfNow = Interceptor { it.proceed(it.request().newBuilder().header("If-Modified-Since", RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))).build()) }
        val notModified = Results<LongPrognozList>()
        // Every request of this client carries If-Modified-Since set to now in UTC in RFC 1123
        // form; the stub answers 304, which must map to Failure.NotModified.
        PredictionRepository(exec, local, remote(interceptors = arrayOf(asOfNow)), device).getValue(Query.Prediction(3), notModified)
        assertTrue(first(notModified) is Failure.NotModified)

        // an answer without the year list maps with no year
        assertTrue(PredictionTtyMapper().apply(PredictionTtyTO(null, null, null, null, null, null)).year.isEmpty())
    }

    @Test
    fun languagesComeFromServer() {
        val languages = Results<LanguageList>()
        // Query.Empty: the language list takes no parameters.
        LanguageRepository(exec, local, remote()).getValue(Query.Empty, languages)
        // Order matters: the codes must arrive in this order, not just as a set.
        assertEquals(listOf("ru", "en", "uk", "de"), (first(languages) as LanguageList).map { it.code })
        // Stored after the answer, so it is polled; 4 rows, one per code.
        waitFor("languages stored") { inIo { db.predictionDao().getLanguages() }.size == 4 }
    }

    @Test
    fun pushSettingsOfTheSavedUserReachServer() {
        val created = Results<List<User>>()
        UserRepositoryImpl(exec, local).createUser(1, 8, 1990, created)     // a Leo: sign 5
        // Waits only until the user is saved; the value is not checked.
        first(created)
        val settings = SettingsRepository(exec, local)
        val uid = UidRepository(exec, local, remote(), device)
        val push = PushRepository(exec, remote(), device, local, GooglePush())
        val subscribed = Results<Boolean>()
        // Runs with the settings, uid and push repositories built above; the first answer must be
        // true.
        SubscribeToPushInteractor(exec, push, settings, uid).execute(Params.Void(), subscribed)
        assertEquals(true, first(subscribed))

        // The stub server keeps each received push-settings body in a file named after the app
        // uid, so this is exactly what was sent.
        val sent = String(Files.readAllBytes(HoroApi.pushSettingsDir().resolve(prefs.getAppUid() + ".json")))
        // The body must carry sign 5 and the stored push registration id as token; the body itself
        // is the failure message.
        assertTrue(sent, sent.contains("\"sign_id\":5") && sent.contains("\"token\":\"${prefs.getPushRegistrationId()}\""))
    }

    @Test
    fun version11DatabaseIsMigrated() {
        // Writes raw SQLite tables under Room's file name before Room first opens it, so Room
        // finds an old database instead of creating one.
        app.openOrCreateDatabase("horo.db", 0, null).use {
            it.execSQL("CREATE TABLE languages(_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT)")
            it.execSQL("INSERT INTO languages(code, name) VALUES('en', 'English')")
            it.execSQL("CREATE TABLE friends(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, name TEXT, name_lower TEXT, image TEXT, " +
                "bdate TEXT, bitmap BLOB, bdate_day INTEGER, bdate_month INTEGER, bdate_year INTEGER, auth_type TEXT, is_account INTEGER, " +
                "account_ref TEXT, account_ref_type TEXT, force_zodiac_sign INTEGER, COLUMN_ZODIAC_NAME TEXT, COLUMN_BDSEX TEXT, COLUMN_SEX INTEGER)")
            it.execSQL("CREATE TABLE tokens(auth_type TEXT, user_id TEXT, access_token TEXT, refresh_token TEXT)")
            // Room, opening on first access below, sees version 11 and must migrate from it with
            // the migration it was given.
            it.version = 11
        }
        // The row written before the migration must still be there.
        assertEquals(listOf("en"), inIo { db.predictionDao().getLanguages().map { it.code } })
        // The query runs without error and finds no rows, so the predictions table exists and
        // starts empty.
        assertEquals(0, rows(5).size)
    }
}
