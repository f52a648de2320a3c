/*
 * Runs the search widget settings screen: a two-page pager that previews the homescreen widget and
 * the notification, a bottom sheet of switches, a main button and a city picker. View model
 * streams for the button state, messages, info dialog events and city state feed the render
 * methods. Clicks, switch changes, page changes and lifecycle calls go back to the view model. The
 * pager adapter stores the page views it creates in homescreenPage and notificationPage, so switch
 * listeners can update the previews directly. Each page change calls updateGroupVisibility, which
 * shows only the switch group for the current page and recolors the top bar.
 */
package ru.pelraro.search.searchwidget.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ru.pelraro.search.searchwidget.ResColors
import ru.pelraro.search.searchwidget.ResIds
import ru.pelraro.search.searchwidget.ResStrings
import ru.pelraro.search.searchwidget.LayoutIds
import ru.pelraro.search.searchwidget.SearchWidgetDrawables
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.ui.city_select.CitySelectActivity
import ru.pelraro.search.searchwidget.util.ViewUtils

class SettingsActivity : AppCompatActivity() {
    private lateinit var viewModel: SettingsViewModel

    /**
     * Set by SettingsPagerAdapter when the page view is created and null before that. Switch
     * listeners use safe calls, so a toggle made before the page exists reaches only the view
     * model.
     */
    private var homescreenPage: SettingsHomescreenWidgetPage? = null
    private var notificationPage: SettingsNotificationPage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the inflated layout and the theme attributes
        // read later through getThemeColor resolve against it.
        setTheme(ServiceLocator.settingsTheme())
        setContentView(LayoutIds.searchwidget_activity_settings)

        viewModel = ViewModelProvider(this, ServiceLocator.viewModelFactory())[SettingsViewModel::class.java]

        // Every permission array the manager emits goes to the system with request code 0, and the
        // answer returns through onRequestPermissionsResult.
        ServiceLocator.permissionManager().permissionRequests().observe(this) {
            ActivityCompat.requestPermissions(this, it, 0)
        }

        // A non-null saved state means the activity is being recreated rather than opened fresh,
        // and that is what the view model receives as isOrientationChanged.
        val isOrientationChanged = savedInstanceState != null
        // EXTRA_FROM is null when the activity was started without createSettingsIntent, for
        // example by pinWidgetSuccessIntent.
        viewModel.init(isOrientationChanged, intent.getStringExtra(EXTRA_FROM))

        viewModel.mainButtonState().observe(this) { state ->
            renderMainButton(state)
        }

        viewModel.messages().observe(this) { message ->
            showToast(message)
        }

        viewModel.infoDialogEvents().observe(this) {
            SettingsInfoDialog().show(supportFragmentManager, null)
        }

        viewModel.citySelectState().observe(this) { state ->
            renderCitySelect(state)
        }

        val bottomSheetToggle = findViewById<AppCompatImageView>(ResIds.settings_bottom_sheet_toggle)
        val arrowDown = SearchWidgetDrawables.searchwidget_ic_settings_arrow_down
        val arrowUp = SearchWidgetDrawables.searchwidget_ic_settings_arrow_up
        // true (expanded) shows the down arrow and false shows the up arrow.
        val changeToggleDrawable: (isBottomSheetExpanded: Boolean) -> Unit = {
            val arrowIconRes = if (it) arrowDown else arrowUp
            bottomSheetToggle.setImageResource(arrowIconRes)
        }

        val bottomSheetView = findViewById<LinearLayout>(ResIds.settings_bottom_sheet)
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any state other than STATE_EXPANDED counts as not expanded, so dragging or
                // settling switches to the up arrow until the sheet finishes expanding.
                changeToggleDrawable(newState == BottomSheetBehavior.STATE_EXPANDED)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        val state = if (ViewUtils.shouldExpandBottomSheet(this)) {
            BottomSheetBehavior.STATE_EXPANDED
        } else {
            BottomSheetBehavior.STATE_COLLAPSED
        }
        bottomSheetBehavior.state = state
        // The icon is set straight from the state just assigned, so it is right without waiting
        // for the callback.
        changeToggleDrawable(bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
        bottomSheetToggle.setOnClickListener {
            // Only an expanded sheet collapses. Collapsed, dragging or settling states all go to
            // expanded.
            bottomSheetBehavior.state = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                BottomSheetBehavior.STATE_COLLAPSED
            } else {
                BottomSheetBehavior.STATE_EXPANDED
            }
        }

        val viewPager = findViewById<ViewPager2>(ResIds.settings_view_pager)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions are SettingsTab ordinals, so position 0 is the homescreen page and any
                // other position is the notification page.
                val isHomescreenSelected = position == SettingsTab.HOMESCREEN.ordinal
                viewModel.onPageSelected(isHomescreenSelected)
                updateGroupVisibility(isHomescreenSelected)
            }
        })

        val adapter = SettingsPagerAdapter()
        viewPager.adapter = adapter

        // Tab titles are looked up by position in SettingsTab, so the enum order must match the
        // adapter's page order.
        TabLayoutMediator(findViewById(ResIds.settings_tab_layout), viewPager) { tab: TabLayout.Tab, position: Int ->
            tab.setText(SettingsTab.values()[position].titleRes)
        }.attach()

        // Only the exact value "Notification" opens the notification tab. A missing or different
        // value leaves the pager at position 0.
        if (intent?.getStringExtra(EXTRA_FROM) == "Notification") {
            viewPager.setCurrentItem(SettingsTab.NOTIFICATION.ordinal, true)
        }

        val mainButton = findViewById<FrameLayout>(ResIds.settings_main_button)
        mainButton.setOnClickListener {
            viewModel.onMainButtonClick()
        }

        findViewById<AppCompatImageButton>(ResIds.settings_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<LinearLayout>(ResIds.settings_city_select).setOnClickListener {
            // The geo prompt is offered while location is available and the prompt is not yet
            // marked as shown. The flag is saved before the request, so once the repository
            // reports it shown, taps go straight to city select whatever the user answered.
            if (ServiceLocator.locationProvider().isGeoAvailable() && !ServiceLocator.configRepository().isGeoPromptShown()) {
                ServiceLocator.configRepository().setGeoPromptShown(true)
                ServiceLocator.permissionManager().requestGeo {
                    viewModel.onGeoGranted()
                }
            } else {
                startCitySelect()
            }
        }

        bindSettingsSwitches()

        val bottomSheetContainer = findViewById<LinearLayout>(ResIds.settings_bottom_sheet)
        // Deferred with post so it reads the pager's current item after onCreate has set it, for
        // example 1 when opened from a notification. It applies the groups and top colors even if
        // no onPageSelected has run yet.
        bottomSheetContainer.post {
            val viewPager = findViewById<ViewPager2>(ResIds.settings_view_pager)
            val groupState = viewPager.currentItem == SettingsTab.HOMESCREEN.ordinal
            updateGroupVisibility(groupState)
        }
    }

    /**
     * Only the pin-success action shows the added toast, and any other intent is ignored.
     * getIntent() is not replaced here, so the EXTRA_FROM value read in onCreate stays the one
     * from the first launch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.action == ACTION_PIN_APP_WIDGET_SUCCESS) {
            showToast(
                SettingsMessageDialog(
                    ResStrings.searchwidget_settings_toast_homescreen_added,
                    SearchWidgetDrawables.searchwidget_ic_settings_added
                )
            )
        }
    }

    /**
     * requestCode is not inspected. The manager gets two callbacks, one opening city select and
     * one reporting a geo grant, and decides which to run from the permissions and results.
     */
    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        ServiceLocator.permissionManager().handleResult(this, permissions, grantResults, { startCitySelect() }, { viewModel.onGeoGranted() })
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    /**
     * Loading shows the spinner and the loading string with no icon. An error shows its message
     * with the geo icon when isGeoError is set and the attention icon otherwise.
     */
    private fun renderCitySelect(state: CitySelectState) {
        val progress = findViewById<ProgressBar>(ResIds.settings_city_select_loading)
        progress.visibility = if (state is CitySelectState.CitySelectLoading) View.VISIBLE else View.GONE

        val (text, iconResId) = when (state) {
            is CitySelectState.CitySelectError -> {
                state.message to if (state.isGeoError) {
                    SearchWidgetDrawables.searchwidget_ic_geo
                } else {
                    SearchWidgetDrawables.searchwidget_ic_attention
                }
            }
            CitySelectState.CitySelectLoading -> {
                getString(ResStrings.searchwidget_loading) to null
            }
        }

        val citySelectText = findViewById<AppCompatTextView>(ResIds.settings_city_select_text)
        citySelectText.text = text
        // A null icon becomes resource id 0, which clears the start drawable.
        citySelectText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId ?: 0, 0, 0, 0)
    }

    /**
     * The vector icon is tinted with the theme's primary text color and placed at the start of the
     * switch. If no drawable loads, the switch gets no start icon.
     */
    private fun tintSwitchIcon(switch: Switch, @DrawableRes iconResId: Int) {
        val icon = ViewUtils.getVectorDrawable(this, iconResId)
        // getThemeColor returns a color resource id, which getColor then turns into the color
        // value.
        val iconColorRes = ViewUtils.getThemeColor(this, android.R.attr.textColorPrimary)
        icon?.setTint(ViewUtils.getColor(this, iconColorRes))
        switch.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }

    /**
     * Picks background, text, color and an optional icon for each state. A homescreen widget that
     * is added gets secondary text. One not yet added gets an add icon when canAdd is set, and a
     * text-only how-to when it is not. A notification that is added gets the red delete style, and
     * one not added gets the add style. All four vals must be assigned in every branch before they
     * are used below.
     */
    private fun renderMainButton(state: MainButtonState) {
        val backgroundResId: Int
        val textResId: Int
        val colorResId: Int
        val iconResId: Int?
        when (state) {
            is MainButtonState.HomescreenWidgetState -> {
                if (state.isAdded) {
                    backgroundResId = SearchWidgetDrawables.searchwidget_background_settings_main_button_added
                    textResId = ResStrings.searchwidget_settings_homescreen_added
                    colorResId = ViewUtils.getThemeColor(this, android.R.attr.textColorSecondary)
                    iconResId = SearchWidgetDrawables.searchwidget_ic_settings_added
                } else {
                    backgroundResId = SearchWidgetDrawables.searchwidget_background_settings_main_button_add
                    colorResId = ViewUtils.getThemeColor(this, android.R.attr.textColorPrimaryInverse)
                    if (state.canAdd) {
                        textResId = ResStrings.searchwidget_settings_homescreen_not_added
                        iconResId = SearchWidgetDrawables.searchwidget_ic_settings_add
                    } else {
                        textResId = ResStrings.searchwidget_settings_homescreen_how_to
                        iconResId = null
                    }
                }
            }
            is MainButtonState.NotificationState -> {
                if (state.isAdded) {
                    textResId = ResStrings.searchwidget_settings_notification_added
                    backgroundResId = SearchWidgetDrawables.searchwidget_background_settings_main_button_delete
                    colorResId = ResColors.searchwidget_widget_settings_red
                    iconResId = SearchWidgetDrawables.searchwidget_ic_settings_delete
                } else {
                    textResId = ResStrings.searchwidget_settings_notification_not_added
                    backgroundResId = SearchWidgetDrawables.searchwidget_background_settings_main_button_add
                    colorResId = ViewUtils.getThemeColor(this, android.R.attr.textColorPrimaryInverse)
                    iconResId = SearchWidgetDrawables.searchwidget_ic_settings_add
                }
            }
        }
        val mainButton = findViewById<FrameLayout>(ResIds.settings_main_button)
        mainButton.setBackgroundResource(backgroundResId)

        // Only the added homescreen button uses 8dp. Every other state uses 10dp, converted to
        // pixels for the device density.
        val elevationDp = if (state is MainButtonState.HomescreenWidgetState && state.isAdded) 8 else 10
        mainButton.elevation = ViewUtils.dpToPx(this, elevationDp).toFloat()

        // The icon gets the same color as the text. A null iconResId, as in the homescreen how-to
        // case, leaves the text without an icon.
        val iconDrawable = iconResId?.let { iconRes ->
            getDrawable(iconRes)?.apply {
                setTint(ViewUtils.getColor(this@SettingsActivity, colorResId))
            }
        }
        val mainButtonText = findViewById<TextView>(ResIds.settings_main_button_text)
        mainButtonText.setTextColor(ViewUtils.getColor(this, colorResId))
        mainButtonText.setText(textResId)
        mainButtonText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null)
    }

    /**
     * Each switch starts from the value stored in the config repository. On change it tells the
     * view model and shows or hides the matching section of the preview page, if that page exists.
     * isChecked is set before the listener is attached, so the initial value fires no change.
     */
    private fun bindSettingsSwitches() {
        val configRepository = ServiceLocator.configRepository()

        val homescreenCurrencies = findViewById<Switch>(ResIds.switch_homescreen_currencies)
        homescreenCurrencies.isChecked = configRepository.isHomescreenCurrencies()
        homescreenCurrencies.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setHomescreenCurrencies(isChecked)
            homescreenPage?.setCurrenciesVisible(isChecked)
        }

        val externalSearchView = ServiceLocator.externalSearchView()
        // The external switch is filled in, shown and given a listener only when the locator
        // supplies a view that has an item. Otherwise the switch is left as inflated.
        externalSearchView?.item()?.let { item ->
            val homescreenExternal = findViewById<Switch>(ResIds.switch_homescreen_external)
            homescreenExternal.text = item.title
            item.iconRes?.let {
                tintSwitchIcon(homescreenExternal, it)
            }
            homescreenExternal.visibility = View.VISIBLE
            homescreenExternal.isChecked = configRepository.isHomescreenExternal()
            homescreenExternal.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setHomescreenExternal(isChecked)
                homescreenPage?.setExternalVisible(isChecked)
            }
        }

        val notificationCurrencies = findViewById<Switch>(ResIds.switch_notif_currencies)
        notificationCurrencies.isChecked = configRepository.isNotificationCurrencies()
        notificationCurrencies.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setNotificationCurrencies(isChecked)
            notificationPage?.setCurrenciesVisible(isChecked)
        }

        val notificationWeather = findViewById<Switch>(ResIds.switch_notif_weather)
        notificationWeather.isChecked = configRepository.isNotificationWeather()
        notificationWeather.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setNotificationWeather(isChecked)
            notificationPage?.setWeatherVisible(isChecked)
        }

        val externalViewProvider = ServiceLocator.externalViewProvider()
        // Same pattern as the homescreen external switch, using the notification provider, switch
        // and stored setting.
        externalViewProvider?.item()?.let { item ->
            val notificationExternal = findViewById<Switch>(ResIds.switch_notif_external)
            notificationExternal.text = item.title
            item.iconRes?.let {
                tintSwitchIcon(notificationExternal, it)
            }
            notificationExternal.visibility = View.VISIBLE
            notificationExternal.isChecked = configRepository.isNotificationExternal()
            notificationExternal.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setNotificationExternal(isChecked)
                notificationPage?.setExternalVisible(isChecked)
            }
        }
    }

    private fun showToast(message: SettingsMessageDialog) {
        // Display is left to the message object, with this activity as its host.
        message.show(this)
    }

    private fun startCitySelect() {
        val intent = CitySelectActivity.createIntent(this)
        // The result comes back in onActivityResult.
        startActivityForResult(intent, REQUEST_ACTIVITY_RESULT_CITY_SELECT)
    }

    /**
     * Dispatches on the returned intent's action, as built by citySelectedIntent or
     * geoGrantedIntent. A null data intent or any other action is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == REQUEST_ACTIVITY_RESULT_CITY_SELECT && data != null) {
            when (data.action) {
                ACTION_CITY_SELECTED -> viewModel.onCitySelected()
                ACTION_GEO_GRANTED -> {
                    viewModel.onGeoGranted()
                }
            }
        }
    }

    /**
     * Other screens use these factories to open this activity or report back to it. The action and
     * extra names are private, so callers must go through these functions.
     */
    companion object SettingsIntents {
        private const val EXTRA_FROM = "extra_from"

        private const val ACTION_PIN_APP_WIDGET_SUCCESS = "action_pin_app_widget_success"
        private const val REQUEST_ACTIVITY_RESULT_CITY_SELECT = 3242

        // city select -> activity
        private const val ACTION_CITY_SELECTED = "action_city_selected"
        private const val ACTION_GEO_GRANTED = "action_geo_granted"

        /**
         * Action-only intents with no extras, and onActivityResult matches on the action alone.
         */
        fun citySelectedIntent(): Intent {
            return Intent(ACTION_CITY_SELECTED)
        }

        fun geoGrantedIntent(): Intent {
            return Intent(ACTION_GEO_GRANTED)
        }

        /**
         * onCreate passes from to the view model, and the value "Notification" also opens the
         * notification tab.
         */
        fun createSettingsIntent(context: Context, from: String): Intent {
            return Intent(context, SettingsActivity::class.java).apply {
                putExtra(EXTRA_FROM, from)
            }
        }

        /**
         * Carries the pin-success action but no EXTRA_FROM. When delivered to a running instance
         * it reaches onNewIntent and shows the added toast.
         */
        fun pinWidgetSuccessIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java).apply {
                action = ACTION_PIN_APP_WIDGET_SUCCESS
            }
        }
    }

    /**
     * Two fixed pages, each with its own view type. onBindViewHolder does nothing because each
     * page view is complete once constructed. Every holder creation overwrites the matching
     * activity field, so the field always points at the latest page of that type.
     */
    private inner class SettingsPagerAdapter : RecyclerView.Adapter<SettingsPagerAdapter.PageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val context = parent.context
            return if (viewType == SettingsTab.HOMESCREEN.ordinal) {
                val page = SettingsHomescreenWidgetPage(context)
                homescreenPage = page
                PageViewHolder(page)
            } else {
                val page = SettingsNotificationPage(context)
                notificationPage = page
                PageViewHolder(page)
            }
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        }

        override fun getItemCount(): Int {
            return SettingsTab.values().size
        }

        /**
         * Position 0 gets the homescreen type and every other position the notification type.
         * getItemCount is the SettingsTab count, which is 2.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                SettingsTab.HOMESCREEN.ordinal
            } else {
                SettingsTab.NOTIFICATION.ordinal
            }
        }

        inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Shows the current page's switch group and hides the other. It then tints the back icon and
     * the city text: black_alpha_60 icon and black text over the homescreen page, white for both
     * over the notification page.
     */
    private fun updateGroupVisibility(isHomescreenSelected: Boolean) {
        val homescreenViewVisibility = if (isHomescreenSelected) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(ResIds.settings_group_homescreen).visibility = homescreenViewVisibility

        val notificationViewVisibility = if (isHomescreenSelected) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(ResIds.settings_group_notification).visibility = notificationViewVisibility

        val (topIconColorResId, topTextStringResId) = if (isHomescreenSelected) {
            ResColors.searchwidget_black_alpha_60 to ResColors.searchwidget_black
        } else {
            ResColors.searchwidget_white to ResColors.searchwidget_white
        }

        val backIcon = findViewById<AppCompatImageButton>(ResIds.settings_back)
        backIcon.drawable?.apply {
            setTint(ViewUtils.getColor(this@SettingsActivity, topIconColorResId))
        }

        val cityText = findViewById<AppCompatTextView>(ResIds.settings_city_select_text)
        cityText.setTextColor(ViewUtils.getColor(this, topTextStringResId))
        // Each compound drawable slot is tinted, and empty slots are skipped, so an icon set by
        // renderCitySelect takes the page colors.
        cityText.compoundDrawables.forEach {
            it?.setTint(ViewUtils.getColor(this, topTextStringResId))
        }
    }

    /**
     * Declaration order fixes the pager positions and tab order, since the code compares positions
     * with ordinals.
     */
    private enum class SettingsTab(@StringRes val titleRes: Int) {
        HOMESCREEN(ResStrings.searchwidget_settings_tab_homescreen),
        NOTIFICATION(ResStrings.searchwidget_settings_tab_notification)
    }
}
