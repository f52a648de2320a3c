/*
 * Drives the first run and the main screen under Robolectric, with the stub server answering the
 * app. Each test gets its user either through the login screen's date fields or through the
 * CreateNonSocialUser interactor. storedUser then reads the user back through
 * GetSettingsInteractor. serverText fetches the expected texts straight from the server, so the
 * app's screens are compared with the server's own answers. Koin is stopped after each test so
 * that the next test's Application can start its own context.
 */
package ru.pelraro.horo.android

import android.app.Activity
import android.os.Looper
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.TypeQualifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.horo.android.data.PlatformSource
import ru.pelraro.horo.android.dialogs.CustomMenu
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.interactor.CreateNonSocialUser
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams
import ru.pelraro.horo.android.domain.usecase.UserParams
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.ui.LoginActivity
import ru.pelraro.horo.android.ui.PrognozActivity
import ru.pelraro.horo.android.ui.SetBDayActivity
import ru.pelraro.horo.android.ui.SplashActivity
import ru.pelraro.horo.android.ui.widgets.PrognozPageAdapter
import stubserver.StubServer
import java.net.URL
import java.net.URLEncoder

/** First run and the main screen: the birth date makes the user, the main screen shows the server's texts of the sign. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * A getter rather than a stored value, because Robolectric gives each test a fresh
     * Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, because screens and interactors ask the server as soon as they
     * start.
     */
    @Before
    fun server() = StubServer.ensureRunning()

    @After
    fun tearDown() = stopKoin()

    /**
     * Reads the user back from stored settings in PrognozActivity's scope. The flag, not the user,
     * ends the wait, so a settings answer without a user still returns null.
     */
    private fun storedUser(): User? {
        var user: User? = null
        var done = false
        inScopeOf<GetSettingsInteractor>(PrognozActivity::class)
            .execute(GetSettingsParams.AllSettings(), callback { user = it.user; done = true })
        waitFor("settings") { done }
        return user
    }

    /**
     * Makes the user as the login screen does, but without its UI. The wait ends once the
     * interactor's callback has run.
     */
    private fun createUser(day: Int, month: Int, year: Int) {
        var done = false
        inScopeOf<CreateNonSocialUser>(LoginActivity::class).execute(UserParams.CreateUser(day, month, year), callback { done = true })
        waitFor("user created") { done }
    }

    /** The server's text of the period ("today", "tomorrow") for the sign, asked in the app's time zone. */
    private fun serverText(sign: Int, period: String): String {
        // Uses the time zone that PlatformSource reports to the app, so the expected text is the
        // one the app itself asks for. It is URL-encoded because zone ids can contain '/'.
        val zone = URLEncoder.encode(GlobalContext.get().get<PlatformSource>().timezone, "UTF-8")
        // Reads the period's text from the stub server outside the app, to use as the expected
        // value.
        return JSONObject(URL("http://127.0.0.1:8088/apps/horo/v2/getHoroscopeBySignTTY?sign_id=$sign&time_zone=$zone").readText())
            .getJSONObject(period).getString("text")
    }

    /**
     * The action bar title, where the main screen shows the current sign's name.
     */
    private fun title(main: PrognozActivity) = main.findViewById<TextView>(R.id.custom_action_bar_title).text.toString()

    /** The shown page's tab title and text. */
    private fun page(main: PrognozActivity): Pair<String, String> {
        // The adapter is set only once the predictions have come, so the cast below needs this
        // wait.
        waitFor("predictions") { main.viewPager.adapter != null }
        val adapter = main.viewPager.adapter as PrognozPageAdapter
        val at = main.viewPager.currentItem
        // Pairs the tab title with the text at the same position, so a single assertEquals checks
        // both.
        return adapter.getPageTitle(at).toString() to adapter.list[at].text
    }

    @Test
    fun firstRunBirthDateMakesTheUserAndTheMainScreenShowsItsSign() {
        // setup() runs create, start and resume, so the date fields are live from here on.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.date_day).setText("15")
        login.findViewById<EditText>(R.id.date_month).setText("8")
        login.findViewById<EditText>(R.id.date_year).setText("1990")
        // The sign label follows the typed date. Waiting for it makes sure the date has been taken
        // before Continue is pressed.
        waitFor("the sign of the date") { login.findViewById<TextView>(R.id.zodiac_name).text.toString() == "You are Leo" }
        login.findViewById<android.view.View>(R.id.date_continue).performClick()

        // Continue leads to the main screen, and by then the user must be stored for storedUser to
        // find it.
        val main = started(PrognozActivity::class.java)
        val user = storedUser()!!
        // 15 August 1990 falls in Leo, sign id 5. The date is kept as day.month.year without
        // leading zeros.
        assertEquals(5 to "15.8.1990", user.zodiac.sign_id to user.bdate)
        assertEquals("Leo", title(main))
        assertEquals("Today" to serverText(5, "today"), page(main))

        // getPosition maps 2 to a pager position, and the next assertion expects the Tomorrow tab
        // at that position.
        main.viewPager.currentItem = (main.viewPager.adapter as PrognozPageAdapter).getPosition(2)
        assertEquals("Tomorrow" to serverText(5, "tomorrow"), page(main))
    }

    @Test
    fun aStoredUserOpensTheMainScreenFromTheStart() {
        // Stored without the UI, so the splash screen finds an existing user.
        createUser(10, 9, 1990)
        // With a user already stored, the splash screen is expected to lead straight to the main
        // screen.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = started(PrognozActivity::class.java)
        // 10 September 1990 is Virgo, sign id 6, whose today text the page must show.
        waitFor("the user's sign") { title(main) == "Virgo" }
        assertEquals("Today" to serverText(6, "today"), page(main))
    }

    @Test
    fun theTitlePopupSwitchesTheSign() {
        // Opens the main screen on sign 5, which the wait below calls Leo. This test creates no
        // user.
        PrognozActivity.run(app, 5, true, false, null)
        val main = started(PrognozActivity::class.java)
        waitFor("Leo's texts") { main.viewPager.adapter != null }
        // Clicking the title opens the sign popup.
        main.findViewById<TextView>(R.id.custom_action_bar_title).performClick()

        waitFor("the sign popup") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        // Builds every row's view to find the one tagged Aries, since the popup's order is not
        // assumed.
        val aries = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .indexOfFirst { (it.tag as CustomMenu.CustomMenuItem).text == "Aries" }
        list.performItemClick(list.adapter.getView(aries, null, list), aries, 0)

        // Fetched once before the wait, so each check compares against a fixed value rather than
        // asking the server again.
        val ariesToday = serverText(1, "today")
        waitFor("Aries' texts") { page(main).second == ariesToday }
        // The title has to follow the chosen sign too, not only the page text.
        assertEquals("Aries", title(main))
    }

    @Test
    fun editingTheBirthDateStoresTheNewSignAndReturnsToTheMainScreen() {
        // The edit screen must first show this stored Virgo.
        createUser(10, 9, 1990)
        val edit = Robolectric.buildActivity(SetBDayActivity::class.java).setup().get()
        val text = edit.findViewById<TextView>(R.id.bday_set_just_all_text)
        waitFor("the stored user") { text.text.endsWith("Virgo") }
        // DatePicker months start at 0, so 7 means August: 15.8.1990, which is Leo.
        edit.findViewById<DatePicker>(R.id.bday_set_date_picker).updateDate(1990, 7, 15)
        waitFor("the new sign") { text.text.endsWith("Leo") }
        // OK stores the new date and returns to the main screen.
        edit.findViewById<android.view.View>(R.id.bday_set_ok_button).performClick()

        val main = started(PrognozActivity::class.java)
        val user = storedUser()!!
        assertEquals(5 to "15.8.1990", user.zodiac.sign_id to user.bdate)
        waitFor("the new sign's texts") { title(main) == "Leo" }
        assertEquals("Today" to serverText(5, "today"), page(main))
    }
}
