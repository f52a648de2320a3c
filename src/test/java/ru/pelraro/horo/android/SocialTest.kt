/*
 * Runs social account connection under Robolectric. AddAccountActivity's network buttons open a
 * sign-in dialog whose page the test drives through HostWebView, and FriendsListActivity then
 * lists friends with their signs from the stub server. The tests check the friend rows, the
 * filter, compatibility opened from a friend and which network buttons are still offered. Through
 * GetAllSocialAccount they also check that denied or forged sign-ins store no account. There is no
 * @Before user: only the first test makes an owner.
 */
package ru.pelraro.horo.android

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.facebook.FacebookSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.TypeQualifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.StorageFailure
import ru.pelraro.horo.android.domain.interactor.CreateNonSocialUser
import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends
import ru.pelraro.horo.android.domain.interactor.social.GetAllSocialAccount
import ru.pelraro.horo.android.domain.model.Token
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.domain.usecase.SocialParams
import ru.pelraro.horo.android.domain.usecase.UserParams
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.host.HostWebView
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory
import ru.pelraro.horo.android.ui.AddAccountActivity
import ru.pelraro.horo.android.ui.CompatActivity
import ru.pelraro.horo.android.ui.FriendsListActivity
import ru.pelraro.horo.android.ui.LoginActivity

/** Social accounts: connecting one on AddAccountActivity, its friends listed with their signs, a friend in compatibility. */
@RunWith(RobolectricTestRunner::class)
class SocialTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    /** Presses a network's button and taps [link] on the sign-in page its dialog loads. */
    private fun signIn(screen: AddAccountActivity, button: Int, link: String) {
        screen.findViewById<View>(button).performClick()
        // Idles the main looper so the sign-in dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val page = listOf(ShadowDialog.getLatestDialog().window!!.decorView)
        // The dialog's page is played as loaded before any link on it is tapped.
        HostWebView.playLoaded(page)
        // Fails here if the page has no such link.
        assertTrue(HostWebView.tapLink(page, link))
    }

    /** The friends list's rows, each as the texts it shows. */
    private fun shown(rows: ListView) = (0 until rows.adapter.count).map { texts(rows.adapter.getView(it, null, rows)) }

    /** The connected accounts, or the failure that says there are none. */
    private fun accounts(): Any {
        // Typed Any because the callback gives a List<User> on success and a Failure on error.
        // Callers tell them apart with is.
        var accounts: Any? = null
        GlobalContext.get().get<GetAllSocialAccount>().execute(Params.Void(), object : Usecase.Callback<List<User>> {
            override fun onComplete(result: List<User>) { accounts = result }
            override fun onError(error: Failure) { accounts = error }
        })
        waitFor("accounts") { accounts != null }
        return accounts!!
    }

    @Test
    fun aConnectedVkAccountListsItsFriendsWithSignsAndAFriendOpensCompatibility() {
        // the owner, as the login screen creates them (the other tests connect with no owner yet)
        var owner: List<User>? = null
        // Made in a scope named "login" for LoginActivity, as that screen does, before any account
        // is connected.
        GlobalContext.get().getOrCreateScope("login", TypeQualifier(LoginActivity::class)).get<CreateNonSocialUser>()
            .execute(UserParams.CreateUser(10, 9, 1990), object : Usecase.Callback<List<User>> {
                override fun onComplete(result: List<User>) { owner = result }
                // An error fails the test at once.
                override fun onError(error: Failure) = throw AssertionError("failed: $error")
            })
        waitFor("owner") { owner != null }
        val list = Robolectric.buildActivity(FriendsListActivity::class.java).setup()
        // The add-account button opens AddAccountActivity over the list.
        list.get().findViewById<View>(R.id.friends_add_account).performClick()
        val add = started(AddAccountActivity::class.java)
        // Paused and stopped while covered. The restart and resume below make the list load
        // friends again.
        list.pause().stop()
        signIn(add, R.id.login_activity_vkontakte, "Ivan Petrov")
        // Connecting an account finishes AddAccountActivity.
        waitFor("account connected") { add.isFinishing }
        list.restart().resume()

        // the server's four friends of Ivan less Gleb, whose birthday is unknown
        val rows = list.get().findViewById<ListView>(R.id.friends_list)
        // Three rows: the four friends minus the one with no known birthday.
        waitFor("friends") { rows.adapter.count == 3 }
        // Each row shows the name, with two spaces between its parts, and then the sign.
        assertEquals(listOf(listOf("Anna  Smirnova", "Leo"), listOf("Boris  Orlov", "Scorpio"),
            listOf("Vera  Kuznetsova", "Pisces")), shown(rows))
        // The filter text narrows the rows by name.
        list.get().findViewById<EditText>(R.id.friends_filter).setText("Bo")
        waitFor("filtered") { shown(rows) == listOf(listOf("Boris  Orlov", "Scorpio")) }

        // Row 0 of the filtered list is the one friend left.
        rows.adapter.getView(0, null, rows).performClick()
        val compat = started(CompatActivity::class.java)
        // The friend fills a compatibility slot with name and sign.
        waitFor("friend in compatibility") { texts(compat.findViewById(R.id.signs)).containsAll(listOf("Boris  Orlov", "Scorpio")) }
        // the friends tab lists the same friends
        waitFor("friends tab") { texts(compat.findViewById(R.id.pager)).containsAll(listOf("Anna  Smirnova", "Vera  Kuznetsova")) }

        // the account's network is no longer offered
        val again = Robolectric.buildActivity(AddAccountActivity::class.java).setup().get()
        // The network just connected is hidden, while another stays visible.
        waitFor("VK hidden") { again.findViewById<View>(R.id.login_activity_vkontakte).visibility == View.GONE }
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.login_activity_odnoklassniki).visibility)
    }

    @Test
    fun okMailRuAndFacebookAccountsBringTheirFriends() {
        // Three networks in turn, each with a fresh AddAccountActivity. A null link means
        // Facebook, which signs in without the dialog.
        for ((button, link) in listOf(R.id.login_activity_odnoklassniki to "Olga Ivanova", R.id.login_my_mail_button to "Maria Popova",
                R.id.login_activity_fb_button to null)) {
            val add = Robolectric.buildActivity(AddAccountActivity::class.java).setup().get()
            if (link != null) signIn(add, button, link) else add.findViewById<View>(button).performClick()   // Facebook: its SDK
            waitFor("connected by $link") { add.isFinishing }
        }
        val rows = Robolectric.buildActivity(FriendsListActivity::class.java).setup().get().findViewById<ListView>(R.id.friends_list)
        // Six friends across the three accounts.
        waitFor("friends") { rows.adapter.count == 6 }
        // Sorted, with runs of spaces collapsed, so neither row order nor spacing affects the
        // comparison.
        assertEquals(listOf("Dmitry Novikov Capricorn", "Elena Morozova Taurus", "Kate Brown Libra", "Pavel Volkov Gemini",
            "Rita Lebedeva Virgo", "Sam Wilson Aquarius"), shown(rows).map { it.joinToString(" ").replace(Regex(" +"), " ") }.sorted())
    }

    @Test
    fun aDeniedSignInClosesTheDialogAndConnectsNothing() {
        val add = Robolectric.buildActivity(AddAccountActivity::class.java).setup().get()
        // Taps Deny on the sign-in page.
        signIn(add, R.id.login_activity_odnoklassniki, "Deny")
        waitFor("dialog closed") { !ShadowDialog.getLatestDialog().isShowing }
        // The screen stays open, since nothing was connected.
        assertFalse(add.isFinishing)
        // AbsentInStorage is the failure GetAllSocialAccount gives when no account is stored.
        assertTrue(accounts() is StorageFailure.AbsentInStorage)
    }

    @Test
    fun aTokenTheNetworkRefusesIsAnErrorAndStoresNothing() {
        // The Facebook SDK is initialised first, as a real Facebook sign-in would do.
        FacebookSdk.sdkInitialize(app)   // as its sign-in does
        // Three forged tokens, of the MY, FB and VK types.
        for (token in listOf(Token("", AuthorizerFactory.Type.MY, "forged", null), Token("4001", AuthorizerFactory.Type.FB, "forged", null),
                Token("", AuthorizerFactory.Type.VK, "forged", null))) {
            var failure: Failure? = null
            GlobalContext.get().get<FetchProfileAndFriends>().execute(
                SocialParams.FetchByToken(token),
                object : Usecase.Callback<Boolean> {
                    // Success with a forged token fails the test.
                    override fun onComplete(result: Boolean) = throw AssertionError("connected with a forged token")
                    override fun onError(error: Failure) { failure = error }
                })
            // Each token must end in an error before the next one is tried.
            waitFor("error from ${token.authType}") { failure != null }
        }
        // None of the forged tokens left an account behind.
        assertTrue(accounts() is StorageFailure.AbsentInStorage)
    }
}
