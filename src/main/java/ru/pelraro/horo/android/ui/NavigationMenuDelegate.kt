/*
 * Runs an activity's side navigation drawer: it builds the drawer menu, sends each tapped item to
 * a screen or action, and reports sidebar analytics. The menu is built asynchronously.
 * repopulateMenu loads Settings and clears the NavigationView menu. preloadAndPopulateMenu then
 * loads social accounts, populateMenu adds the fixed items, and the appwall banners that arrive
 * later are appended as a submenu. Each step captures menuGeneration, and a callback from a
 * rebuild that a newer one has replaced returns without touching the menu. The owning activity
 * forwards onCreate, onResume, onConfigurationChanged, onOptionsItemSelected and onDestroy. Taps
 * that record a menu indicator store it through the settings interactor and rebuild the menu on
 * success.
 */
package ru.pelraro.horo.android.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.my.target.nativeads.banners.NativeAppwallBanner

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

import ru.pelraro.ads.mediation.AdMediationManager
import ru.pelraro.horo.android.HoroApp
import ru.pelraro.horo.android.HoroTools
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.TestMenu
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics
import ru.pelraro.horo.android.analytics.events.EventProducer
import ru.pelraro.horo.android.analytics.events.withOptions
import ru.pelraro.horo.android.dialogs.CustomDialogSelectZodiak
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.social.GetAllSocialAccount
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.domain.usecase.SetSettingsParams
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.domain.usecase.ZodiacParams
import ru.pelraro.horo.android.ui.widgets.BadgeDrawerArrowDrawable
import ru.pelraro.horo.android.ui.widgets.CustomTypefaceSpan
import ru.pelraro.horo.android.ui.widgets.DottedIconDrawable
import ru.pelraro.logging.AdLogger

/**
 * toolbar and backNavigation are used only while constructing the drawer toggle and in init. The
 * other constructor parameters are kept for navigation, feedback and analytics.
 */
class NavigationMenuDelegate(
  private val activity: ActivityWithSkyBackgroundAndActionBar,
  private val navigator: Navigator,
  toolbar: Toolbar,
  private val feedbackInteractor: GetFeedbackInteractor,
  private val analyticsAgent: HoroscopeAnalytics,
  private val sidebarEventProducer: EventProducer<Int>,
  backNavigation: Boolean
) : KoinComponent {
  /**
   * The views are looked up during construction, so the activity's layout must already contain
   * these ids when the delegate is created.
   */
  private val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
  private val navigation = activity.findViewById<NavigationView>(R.id.navigation_view)
  private val scope = activity.scope
  /**
   * This is lazy, so the scope is asked for the interactor only on first use, not during
   * construction.
   */
  private val getSettingsInteractor: GetSettingsInteractor by lazy {
    scope.get<GetSettingsInteractor>()
  }
  private val setSettingsInteractor: SetSettingsInteractor by lazy {
    scope.get<SetSettingsInteractor>()
  }
  private val getAllSocialAccountInteractor: GetAllSocialAccount by inject()

  /**
   * Assigned only by settings callbacks. onMenuClick and populateMenu read it, so they need a
   * completed settings load first; otherwise Kotlin throws UninitializedPropertyAccessException.
   */
  lateinit var settings: Settings
  /**
   * Set when the settings screen is opened, so that the next onResume rebuilds the menu once and
   * then resets the flag.
   */
  private var invalidateMenu = false
  /**
   * Incremented on each rebuild so callbacks from an earlier rebuild leave the menu alone.
   */
  private var menuGeneration = 0
  /**
   * True when the social account load returned at least one user; an error leaves the previous
   * value in place.
   */
  private var haveSocialAccounts = false
  /**
   * Indexed by sign_id - 1. For example, sign_id 3 gives index 2, the Gemini icon. A sign_id
   * outside 1..12 would throw ArrayIndexOutOfBoundsException in populateMenu.
   */
  private val zodiacIcons = intArrayOf(
      R.drawable.sb_aries,
      R.drawable.sb_taurus,
      R.drawable.sb_gemini,
      R.drawable.sb_cancer,
      R.drawable.sb_leo,
      R.drawable.sb_virgo,
      R.drawable.sb_libra,
      R.drawable.sb_scorpio,
      R.drawable.sb_sagittarius,
      R.drawable.sb_capricorn,
      R.drawable.sb_aquarius,
      R.drawable.sb_pisces
  )
  private val getZodiacsInteractor: GetZodiacs by lazy {
    scope.get<GetZodiacs>()
  }
  /**
   * The banner at position i here belongs to the menu item with id BANNER_ID_START + i. It is
   * refilled on each banner load and cleared when the social account load fails or in onDestroy.
   */
  private val mBanners = ArrayList<NativeAppwallBanner>()
  private val mBaseUrl: String by inject(named("baseUrl"))

  /**
   * Keys passed to SetMenuIndicator and written by itemKey as "(n)" markers inside the stored
   * indicator string.
   */
  object NavMenuItems {
    const val ALL_SIGNS = 1
    const val DESCRIPTION = 2
    const val COMPATIBILITY = 3
    const val ADD_ACCOUNT = 4
    const val MY_HORO = 5
    const val ARTICLES = 6
    const val WIDGET_AND_SEARCH = 7
  }

  /**
   * Installed as the toggle's arrow drawable by CustomDrawerToggle; populateMenu turns its dot off
   * on every rebuild.
   */
  private val badgeDrawerArrowDrawable = BadgeDrawerArrowDrawable(activity)

  /**
   * Takes a literal title, which the banner items need. The overload below takes a string
   * resource; both restyle the new item before returning it.
   */
  private fun addMenuItem(menu: Menu, groupId: Int, itemId: Int, order: Int, itemName: String): MenuItem {
    return menu.add(groupId, itemId, order, itemName).apply {
      customizeMenuItem(this)
    }
  }

  private fun addMenuItem(menu: Menu, groupId: Int, itemId: Int, order: Int, @StringRes res: Int): MenuItem {
    return menu.add(groupId, itemId, order, res).apply {
      customizeMenuItem(this)
    }
  }

  /**
   * Wraps the whole title, from 0 to its length, in a span using the Roboto-Medium typeface. An
   * empty title gets a zero-length span.
   */
  private fun customizeMenuItem(menuItem: MenuItem) {
    HoroApp.getTypeface("Roboto-Medium.ttf").let {
      SpannableString(menuItem.title).apply {
        setSpan(CustomTypefaceSpan("", it), 0, this.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        menuItem.title = this
      }
    }
  }

  /**
   * The elvis operator binds tighter than ==, so this returns true when the indicator is null or
   * lacks the key's marker. For example, with "(1)(5)", key 5 gives false and key 3 gives true.
   */
  private fun isNewMenuItem(menuIndicator: String?, key: Int): Boolean {
    return menuIndicator?.contains(itemKey(key)) ?: false == false
  }

  /**
   * For example, 5 becomes "(5)". The parentheses make contains match a whole key instead of a
   * digit inside another number.
   */
  private fun itemKey(key: Int): String {
    return "(" + key + ")"
  }

  /**
   * The open and close content descriptions reuse R.string.ok and R.string.cancel. The lambda
   * sends a sidebar_open event each time the drawer finishes opening.
   */
  private val actionBarDrawerToggle = CustomDrawerToggle(
      activity, drawerLayout, toolbar, R.string.ok, R.string.cancel,
      {
        analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_open))
      })

  /**
   * Sends sidebar_open once at construction, in addition to the event sent on each open. With
   * backNavigation the hamburger indicator is hidden and a toolbar navigation tap goes to
   * onBackPressed.
   */
  init {
    analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_open))

    if (backNavigation) {
      actionBarDrawerToggle.isDrawerIndicatorEnabled = false
      actionBarDrawerToggle.setToolbarNavigationClickListener { activity.onBackPressed() }
    }
  }


  /**
   * Rebuilds the menu so its titles and items follow the new configuration.
   */
  fun onConfigurationChanged() {
    repopulateMenu()
  }

  /**
   * Registers the toggle and item listener before the first rebuild. A null icon tint keeps the
   * icons' own colours, and syncState matches the indicator to the drawer's current state.
   */
  fun onCreate() {
    drawerLayout.addDrawerListener(actionBarDrawerToggle)
    navigation.itemIconTintList = null
    navigation.setNavigationItemSelectedListener { item -> onMenuClick(item) }

    actionBarDrawerToggle.syncState()
    repopulateMenu()
  }

  /**
   * Inner so that init can install the outer badgeDrawerArrowDrawable. fn runs after the base
   * class has handled the open.
   */
  private inner class CustomDrawerToggle(activity: AppCompatActivity,
                                         drawerLayout: DrawerLayout,
                                         toolbar: Toolbar, openDrawerContentDescRes: Int, closeDrawerContentDescRes: Int,
                                         private val fn: () -> (Unit))
    : ActionBarDrawerToggle(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes) {
    init {
      setDrawerArrowDrawable(badgeDrawerArrowDrawable)
    }

    override fun onDrawerOpened(drawerView: View) {
      super.onDrawerOpened(drawerView)
      fn()
    }
  }

  /**
   * Drops references to the loaded banners. Callbacks still pending can refill the list.
   */
  fun onDestroy() {
    mBanners.clear()
  }

  /**
   * Only the home button is handled: it opens the drawer from the start edge, and other ids are
   * ignored.
   */
  fun onOptionsItemSelected(item: MenuItem) {
    when (item.itemId) {
      android.R.id.home -> drawerLayout.openDrawer(Gravity.START)
    }
  }

  fun onResume() {
    if (invalidateMenu) {
      repopulateMenu()
      invalidateMenu = false
    }
  }

  /**
   * Closes the drawer first, then dispatches on the item id; the named items use their title's
   * string resource as the id. Returning false tells NavigationView not to show the tapped item as
   * selected.
   */
  private fun onMenuClick(item: MenuItem): Boolean {
    drawerLayout.closeDrawer(Gravity.START)
    when (item.itemId) {
      R.string.my_sign -> {

        analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_myHoro))

        navigator.doNavigation(ScreenType.PREDICTION, activity).withOptions { intent1 ->
          intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
          // The sign extra is added only when the user has a zodiac, so the prediction screen gets
          // no "zodiak" extra otherwise.
          if (settings.user?.zodiac != null) {
            intent1.putExtra("zodiak", settings.user?.zodiac)
          }
          intent1
        }.execute()

        // Records MY_HORO in the menu indicator; on success the returned settings are stored and
        // the menu is rebuilt.
        persistIndicatorsIfNeed(NavMenuItems.MY_HORO)
      }

      R.string.contact_the_developer -> {

        analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_developerHelp))

        sendFeedback(activity)
      }

      R.string.prognoz_activity_friends_reference_label -> {

        analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_friends))
        analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_friend2))

        navigator.doNavigation(ScreenType.FRIENDS, activity).execute()
        persistIndicatorsIfNeed(NavMenuItems.ADD_ACCOUNT)
      }

      R.string.settings -> {

        analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_settings))

        // Settings may change what the menu shows, such as the language-dependent items, so the
        // menu is rebuilt on return.
        invalidateMenu = true
        navigator.doNavigation(ScreenType.SETTINGS, activity).execute()
      }
      R.string.sign_about -> {

        analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_descriptions))

        showAllSigns(true)
        persistIndicatorsIfNeed(NavMenuItems.DESCRIPTION)
      }
      R.string.articles -> {

        analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_articles))

        navigator.doNavigation(ScreenType.ARTICLES, activity).execute()
        persistIndicatorsIfNeed(NavMenuItems.ARTICLES)
      }

      R.string.compat -> {

        // The current language code is attached as the "locale" option of the event.
        analyticsAgent.sendEvent(
            sidebarEventProducer
                .produce(R.string.sidebar_compability_button_press_from_menu)
                .withOptions(mapOf(
                    "locale" to settings.language.code)))

        navigator.doNavigation(ScreenType.COMPATIBILITY_CONFIGURATOR, activity).withOptions { intent1 ->
          intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
          intent1
        }.execute()

        persistIndicatorsIfNeed(NavMenuItems.COMPATIBILITY)
      }

      R.string.all_signs -> {

        analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_allSign))

        showAllSigns(false)
        persistIndicatorsIfNeed(NavMenuItems.ALL_SIGNS)
      }

      R.string.exit -> {
        activity.finish()
      }

      R.string.rate_app -> {

        analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_rateApp))

        navigator.doNavigation(ScreenType.GOOGLE_PLAY_SELF, activity).withOptions { intent ->
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          intent
        }.execute()
      }
      R.string.test -> {
        TestMenu.testMenu(activity, mBaseUrl)
      }
      else -> when {
        // appwall banner items are numbered from BANNER_ID_START
        item.itemId >= BANNER_ID_START -> {

          // For example, id 22 selects mBanners[2]. The bounds check ignores ids left from a
          // larger banner list after the list was refilled with fewer banners.
          val i = item.itemId - BANNER_ID_START
          if (i < mBanners.size) {
            analyticsAgent.sendEvent(sidebarEventProducer.produce(R.string.sidebar_AD))

            val banner = mBanners[i]
            AdMediationManager.onAppwallBannerClick(banner)

          }
        }
      }
    }
    return false
  }

  /**
   * On success the returned settings replace the stored ones and the menu is rebuilt. On error a
   * stack trace is printed, and only for ApplicationException.
   */
  private fun persistIndicatorsIfNeed(newIndicators: Int) =
      setSettingsInteractor.execute(
          SetSettingsParams.SetMenuIndicator(newIndicators), object : Usecase.Callback<Settings> {
        override fun onComplete(set: Settings) {
          settings = set
          repopulateMenu()
        }

        override fun onError(error: Failure) {
          if (error is Failure.ApplicationException) {
            error.throwable.printStackTrace()
          }
        }
      })

  /**
   * Adds an ad_mark submenu at order, then one item per banner with ids counting up from
   * BANNER_ID_START and orders from order + 1. For example, three banners at order 9 give ids
   * 20–22 with orders 10–12. Any Throwable is swallowed, which can leave the submenu partly
   * filled.
   */
  private fun populateAppWallMenu(menu: Menu, context: Context, group:Int, order:Int) {
    try {
      val subMenu = menu.addSubMenu(group, 0, order, R.string.ad_mark)
      var off = order + 1
      var i = BANNER_ID_START
      for (nativeAppwallBanner in mBanners) {
        val name = nativeAppwallBanner.title

        addMenuItem(subMenu, group, i, off, name).icon = BitmapDrawable(
            context.resources, nativeAppwallBanner.icon?.bitmap)
        i++
        off++
      }
    } catch (tb: Throwable) {
    }
  }

  /**
   * Expects an already cleared menu. The my_sign icon uses the user's sign_id, or 1 when there is
   * none. Compatibility is added only for "ru" and "en", and sign descriptions only for "ru".
   */
  private fun populateMenu(menu: Menu, context: Context) {
    val newMenuSettings = settings.menuIndicator
    val sign_id = if (settings.user?.zodiac?.sign_id != null) settings.user?.zodiac?.sign_id!! else 1

    badgeDrawerArrowDrawable.drawDot(false)


    addMenuItem(menu, 2, R.string.my_sign, 2, R.string.my_sign)
        .icon = DottedIconDrawable(context, zodiacIcons[sign_id - 1])

    if (settings.language.code == "ru" || settings.language.code == "en") {
      addMenuItem(menu, 2, R.string.compat, 3, R.string.compat).icon = DottedIconDrawable(context, R.drawable.compatibility)
    }

    addMenuItem(menu, 2, R.string.all_signs, 4, R.string.all_signs)
        .icon = DottedIconDrawable(context, R.drawable.alll_sign)

    if (settings.language.code == "ru")
      addMenuItem(menu, 2, R.string.sign_about, 5, R.string.sign_about)
          .icon = DottedIconDrawable(context, R.drawable.character)

    menu.setGroupCheckable(1, true, true)

    addMenuItem(menu, 3,R.string.settings, 6, R.string.settings)

    addMenuItem(menu, 3, R.string.contact_the_developer, 7, R.string.contact_the_developer)

    addMenuItem(menu, 3, R.string.rate_app, 8, R.string.rate_app)

    // Makes the items of group 2, the sign-related entries, checkable with at most one checked at
    // a time.
    menu.setGroupCheckable(2, true, true)

    // populateMenu never clears the menu, so a banner callback from an older rebuild would append
    // a second ad submenu to the newer menu; the generation check prevents that.
    val generation = menuGeneration
    AdMediationManager.fetchAppwallBanners(object: AdMediationManager.AppwallListener{
      override fun onBannerLoaded(banners: List<NativeAppwallBanner>) {
        if (generation != menuGeneration) return
        mBanners.clear()
        mBanners.addAll(banners)
        populateAppWallMenu(menu, context, 3, 9)
      }

    })
  }

  /**
   * The menu is built whether or not the social account load succeeds. The error path also
   * discards previously loaded banners.
   */
  private fun preloadAndPopulateMenu(menu: Menu, context: Context) {
    val generation = menuGeneration
    getAllSocialAccountInteractor.execute(Params.Void(),
    object : Usecase.Callback<List<User>> {
      override fun onError(error: Failure) {
        if (generation != menuGeneration) return
        mBanners.clear()
        populateMenu(menu, context)
      }

      override fun onComplete(result: List<User>) {
        if (generation != menuGeneration) return
        haveSocialAccounts = !result.isEmpty()
        populateMenu(menu, context)
      }
    })
  }

  /**
   * Incrementing before the load means any callback captured by an earlier rebuild now sees a
   * mismatch. The settings are stored even when this load is stale, and only the menu work is
   * skipped. An ApplicationException failure is rethrown instead of being handled.
   */
  private fun repopulateMenu() {
    val generation = ++menuGeneration
    getSettingsInteractor.execute(GetSettingsParams.AllSettings(), object : Usecase.Callback<Settings> {
      override fun onError(error: Failure) {
        if (error is Failure.ApplicationException) {
          throw error.throwable
        }
      }

      override fun onComplete(set: Settings) {
        settings = set
        if (generation != menuGeneration) return
        navigation.menu.apply {
          clear()
          preloadAndPopulateMenu(this, activity)
        }
      }
    })
  }

  /**
   * Fetches a feedback string and passes it to HoroTools.sendFeedback with the given context; a
   * failure is ignored silently.
   */
  private fun sendFeedback(context: Context) {
    feedbackInteractor.execute(Params.Void(), object : Usecase.Callback<String> {
      override fun onComplete(s: String) {
        HoroTools.sendFeedback(context, s)
      }

      override fun onError(error: Failure) {

      }
    })
  }

  /**
   * On success the new settings are stored, the sky background is restarted in the chosen mode,
   * and the menu is rebuilt. Errors are ignored.
   */
  private fun setSimpleBackground(isSimpleBackground: Boolean) {
    setSettingsInteractor.execute(SetSettingsParams.SetSimpleBackground(isSimpleBackground), object : Usecase.Callback<Settings> {
      override fun onComplete(set: Settings) {
        settings = set
        activity.startSkyBackground(true, isSimpleBackground)
        repopulateMenu()
      }

      override fun onError(error: Failure) {
      }
    })
  }

  /**
   * Loads all zodiacs and shows a selection dialog with the user's sign preselected when there is
   * one. desc chooses between the description screen and the prediction screen for the picked
   * sign.
   */
  private fun showAllSigns(desc: Boolean) {
    val sign = if (settings.user?.zodiac == null) null else settings.user?.zodiac
    getZodiacsInteractor.execute(ZodiacParams.AllZodiacs(), callback = object : Usecase.Callback<List<Zodiac>> {
      override fun onError(error: Failure) {
        AdLogger.d("error", "error")
      }

      override fun onComplete(zodiacs: List<Zodiac>) {
        object : CustomDialogSelectZodiak(activity, sign, zodiacs) {

          override fun onZodiakSelected(z: Zodiac) {
            if (desc) {
              showZodiacSignDescription(z)
            } else {
              showZodiacSignPrognoz(z)
            }
          }
        }.show()
      }
    })

  }

  /**
   * Reports the picked sign's name, then opens the description screen with only its sign_id as the
   * "signId" extra.
   */
  internal fun showZodiacSignDescription(zs: Zodiac) {
    analyticsAgent
        .sendEvent(
            sidebarEventProducer
                .produce(R.string.sidebar_descriptions)
                .withOptions(
                    mapOf(
                        "sign" to zs.name)))

    navigator.doNavigation(ScreenType.DESCRIPTION, activity).withOptions { intent1 ->
      intent1.putExtra("signId", zs.sign_id)
      intent1
    }.execute()
  }

  /**
   * Passes the whole Zodiac as the "zodiak" extra. CLEAR_TOP with SINGLE_TOP reuses an existing
   * prediction screen in the task instead of stacking a new one.
   */
  internal fun showZodiacSignPrognoz(zs: Zodiac) {
    analyticsAgent.sendEvent(
        sidebarEventProducer
            .produce(R.string.sidebar_allSign)
            .withOptions(
                mapOf(
                    "sign" to zs.name)))

    navigator.doNavigation(ScreenType.PREDICTION, activity).withOptions { intent1 ->
      intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
      intent1.putExtra("zodiak", zs)
      intent1
    }.execute()
  }

  companion object {
    /**
     * onMenuClick tests item ids against this value only after no named item has matched, so the
     * fixed entries never reach the banner branch.
     */
    const val BANNER_ID_START = 20
  }
}
