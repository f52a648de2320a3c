/*
 * Runs the description, compatibility and article screens under Robolectric, with the stub server
 * behind them, as a user reaches them after login. A @Before makes the same Virgo owner for every
 * test through CreateNonSocialUser, so screens that read the stored user or settings find one.
 * Koin is stopped after each test. Most tests start an activity, wait for data from the server or
 * assets, act through clicks, the sign popup or the date picker, and then check the views. One
 * test calls GetCompatibility directly and checks the failure it returns.
 */
package ru.pelraro.horo.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.horo.android.dialogs.CustomMenu
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.interactor.CreateNonSocialUser
import ru.pelraro.horo.android.domain.interactor.GetCompatibility
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.CompatParams
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams
import ru.pelraro.horo.android.domain.usecase.UserParams
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.ui.ArticleActivity
import ru.pelraro.horo.android.ui.ArticleListActivity
import ru.pelraro.horo.android.ui.CompatActivity
import ru.pelraro.horo.android.ui.CompatViewActivity
import ru.pelraro.horo.android.ui.DescriptionActivity
import ru.pelraro.horo.android.ui.LoginActivity
import ru.pelraro.horo.android.ui.SettingsActivity
import ru.pelraro.horo.android.ui.articles.ArticleListAdapter
import ru.pelraro.horo.android.ui.widgets.CompatSigns

/** The description, compatibility and article screens, run as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun user() {
        // the owner, as the login screen creates it: born 10.9.1990, a Virgo
        var done = false
        // Runs in LoginActivity's scope, as that screen does, so the stored user matches a real
        // first run.
        inScopeOf<CreateNonSocialUser>(LoginActivity::class)
            .execute(UserParams.CreateUser(10, 9, 1990), callback { done = true })
        waitFor("user created") { done }
    }

    /**
     * stopKoin clears the global context that this test's Application started, so the next test's
     * Application can start its own.
     */
    @After
    fun tearDown() = stopKoin()

    // --- sign description and compatibility ---------------------------------------------------

    @Test
    fun descriptionShowsTheSignsTabsFromTheAssets() {
        // Sign id 6, Virgo, is the owner's sign and reaches the screen as its extra.
        val activity = start(DescriptionActivity::class.java, Intent().putExtra(DescriptionActivity.SIGN_ID, 6)).get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        // Waits for all six tabs and for bound text, because an adapter alone does not mean the
        // pages have content yet.
        waitFor("description pages") { pager.adapter?.count == 6 && texts(pager).isNotEmpty() }
        // Tab 0 is the description tab, and its title comes from the app's resources.
        assertEquals(app.getString(R.string.desc_t_desc), pager.adapter!!.getPageTitle(0))
        val page = texts(pager).joinToString("\n")
        assertTrue(page, page.contains(activity.getTextItem("element")))
        // The page text doubles as the failure message, so a failing check prints what the screen
        // showed. The text "String exception" must not appear in it.
        assertTrue(page, !page.contains("String exception"))
    }

    @Test
    fun descriptionKeepsTheSignChosenInItsTitle() {
        val screen = start(DescriptionActivity::class.java, Intent().putExtra(DescriptionActivity.SIGN_ID, 6))
        val activity = screen.get()
        val title = activity.findViewById<TextView>(R.id.custom_action_bar_title)
        // The title starts from the sign in the extra, 6.
        waitFor("Virgo") { title.text.toString() == string("sign_06") }
        title.performClick()
        waitFor("the sign popup") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        // first throws if no row carries Leo's name, which fails the test at once.
        val leo = (0 until list.adapter.count).first { (list.adapter.getView(it, null, list).tag as CustomMenu.CustomMenuItem).text == string("sign_05") }
        list.performItemClick(list.adapter.getView(leo, null, list), leo, 0)
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        waitFor("Leo's pages") { pager.adapter != null && title.text.toString() == string("sign_05") }

        // Kept so it can be compared by identity: a different adapter object after resume shows
        // that the pages were built again.
        val shown = pager.adapter
        screen.pause().resume()                // the sign is read again on resume
        waitFor("pages again") { pager.adapter !== shown }
        // After the rebuild the title is still Leo, not the 6 from the intent, so the choice made
        // in the popup survived the resume.
        assertEquals(string("sign_05"), title.text.toString())
    }

    @Test
    fun compatibilityOfTwoSignsAndItsShareText() {
        // Started without extras, so the screen opens on the owner's own data.
        val compat = start(CompatActivity::class.java).get()
        val signs = compat.findViewById<CompatSigns>(R.id.signs)
        // Leo shows up in the window once the sign page has been built.
        waitFor("sign page") { find(compat.window.decorView, "Leo") != null }
        signs.curUser.performClick()          // the first person: an Aries woman
        tap(compat, string("sign_01"))
        tap(compat, app.getString(R.string.sex_female))
        waitFor("sex saved and shown") { !signs.male }   // the screen shows it once settings hold it
        signs.secondUser.performClick()       // the second: a Leo (a man, the other sex)
        tap(compat, string("sign_05"))
        // Asks CompatViewActivity for the result of the two chosen slots.
        compat.findViewById<View>(R.id.showCompatButton).performClick()

        val view = started(CompatViewActivity::class.java)
        val percent = view.findViewById<TextView>(R.id.compat_percent)
        // Visibility of the percent view is taken as the sign that the result has come.
        waitFor("result") { percent.visibility == View.VISIBLE }
        // The expected percent and text come from the app's own strings for the Leo–Aries pair.
        assertEquals(string("leo_aries_percent") + "%", percent.text.toString())
        assertEquals(string("leo_aries"), view.findViewById<TextView>(R.id.text).text.toString())

        // Share is a menu item, and its click adds the fragment that carries the share intent.
        shadowOf(view).clickMenuItem(R.id.action_share_prognoz)
        waitFor("share dialog") { view.supportFragmentManager.fragments.isNotEmpty() }
        // The intent sits in the fragment's private field mIntent and is read by reflection, so
        // renaming that field breaks this test.
        val intent = view.supportFragmentManager.fragments[0].javaClass.getDeclaredField("mIntent")
            .apply { isAccessible = true }.get(view.supportFragmentManager.fragments[0]) as Intent
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text must start with each sign followed by its sex's short form in brackets, first
        // person first, in the shape Aries(female)-Leo(male).
        assertTrue(text, text.startsWith(string("sign_01") + "(" + string("female_short") + ")-" +
            string("sign_05") + "(" + string("male_short") + ")"))
        // The share text also carries the percent that the screen shows.
        assertTrue(text, text.contains(string("leo_aries_percent") + "%"))
    }

    @Test
    fun compatibilityByBirthDatesGivesThePairOfTheirSigns() {
        val compat = start(CompatActivity::class.java).get()
        val signs = compat.findViewById<CompatSigns>(R.id.signs)
        val pager = compat.findViewById<ViewPager>(R.id.pager)
        waitFor("tabs") { pager.adapter != null }   // set once settings and friends have come
        // Tab index 2 holds the date picker. Idling the main looper lets the pager lay that tab
        // out, so that findViewById finds R.id.date.
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        val picker = compat.findViewById<DatePicker>(R.id.date)
        // Clicking a slot chooses which person the picker's date goes to.
        signs.curUser.performClick()
        picker.updateDate(1985, 3, 2)         // 2 April: Aries
        // Sign id 1, Aries, shows that the first slot took the date.
        waitFor("first sign") { signs.curUser.zodiak?.sign_id == 1 }
        signs.secondUser.performClick()
        picker.updateDate(1990, 7, 1)         // 1 August: Leo
        // The second slot must get Leo, id 5, from its own date.
        waitFor("second sign") { signs.secondUser.zodiak?.sign_id == 5 }
    }

    @Test
    fun aPairThatCannotBeFoundIsAnError() {
        var failure: Failure? = null
        // Called directly in CompatViewActivity's scope. The first lambda receives the failure and
        // the empty one the result. Sign id 13 lies outside the 1 to 12 covered by the strings
        // sign_01 to sign_12, so no pair can be found.
        inScopeOf<GetCompatibility>(CompatViewActivity::class)
            .execute(CompatParams.GetCompatibility(true, 1, 13, false), callback({ failure = it }) { })
        waitFor("error") { failure != null }
        // A missing pair must come back as ApplicationException, not as some other Failure.
        assertTrue(failure is Failure.ApplicationException)
    }

    // --- articles ------------------------------------------------------------------------------

    private fun rows(activity: Activity): RecyclerView = activity.findViewById(R.id.rv)

    @Test
    fun articleListPagesAndOpensAnArticleWithTwoOthers() {
        val list = start(ArticleListActivity::class.java).get()
        val rv = rows(list)
        // Waits for rows bound with text, not only for a count, so that getChildAt(0) below has
        // content.
        waitFor("first page") { (rv.adapter?.itemCount ?: 0) > 0 && !texts(rv).isEmpty() }
        // The first non-blank text of the first row is taken as the article's title.
        val title = texts(rv.getChildAt(0)).first { it.isNotBlank() }
        rv.getChildAt(0).performClick()

        val article = started(ArticleActivity::class.java)
        // Three rows: the opened article and the two others promoted with it.
        waitFor("article and two promoted") { rows(article).adapter?.itemCount == 3 }
        assertTrue(texts(rows(article)).contains(title))

        val firstPage = rv.adapter!!.itemCount   // scrolling to the list's end loads the next page
        rv.scrollToPosition(firstPage - 1)
        // The next page counts as loaded only when the count has grown and the adapter no longer
        // reports loading.
        waitFor("next page") { rv.adapter!!.itemCount > firstPage && !(rv.adapter as ArticleListAdapter).isDataLoadNow }
    }

    @Test
    fun anArticleWithNoOtherToPromoteStillOpens() {
        val list = start(ArticleListActivity::class.java).get()
        val rv = rows(list)
        // Clicks the first row on each check until an activity start is queued. peek leaves that
        // start queued for the next line.
        waitFor("an article row that opens") { rv.getChildAt(0)?.performClick(); shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity takes the queued intent, so ArticleActivity is built by hand below
        // from an altered copy of it.
        val next = shadowOf(app).nextStartedActivity
        val headers = next.getParcelableArrayListExtra<ru.pelraro.horo.android.domain.model.ArticleHeader>("headers")!!
        // Only one header is left, so there is nothing to promote.
        next.putParcelableArrayListExtra("headers", arrayListOf(headers[0]))
        val article = Robolectric.buildActivity(ArticleActivity::class.java, next).setup().get()
        // A single row: the article, with nothing promoted.
        waitFor("the article alone") { rows(article).adapter?.itemCount == 1 }
    }

    @Test
    fun anArticleTheServerDoesNotHaveShowsTheRetryRow() {
        // An ArtId for which the stub server has no article.
        val article = start(ArticleActivity::class.java, Intent().putExtra("ArtId", 999999)).get()
        // The retry row shows the app's articles_load_error string.
        waitFor("error row") { texts(rows(article)).contains(app.getString(R.string.articles_load_error)) }
    }

    @Test
    fun aDialogScreenTheSystemRecreatesWithoutItsHandlerCloses() {
        // Built from an empty intent, the dialog activity must already be finishing once setup is
        // done.
        assertTrue(Robolectric.buildActivity(com.talrino.dlg.DlgActivity::class.java).setup().get().isFinishing)
    }
}
