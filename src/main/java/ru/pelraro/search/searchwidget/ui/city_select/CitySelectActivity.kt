/*
 * Shows a searchable city list, lets the user pick a city or use geolocation, and finishes with a
 * result for the settings screen. Typed text goes to the view model through onQueryChanged. The
 * view model's state drives renderState, which shows the view that matches the state type and
 * submits the items to CityAdapter. Scrolling near the end of the list asks for the next page.
 * Tapping a city row or getting geo permission finishes with result code 3242 and an intent that
 * tells which event happened.
 */
package ru.pelraro.search.searchwidget.ui.city_select

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.pelraro.search.searchwidget.R
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.model.City
import ru.pelraro.search.searchwidget.ui.settings.SettingsActivity
import ru.pelraro.search.searchwidget.ui.settings.SettingsMessageDialog
import ru.pelraro.search.searchwidget.util.dpToPx

internal class CitySelectActivity : AppCompatActivity() {

    companion object {
        fun createIntent(context: Context) = Intent(context, CitySelectActivity::class.java)
    }

    private lateinit var viewModel: CitySelectViewModel
    private lateinit var adapter: CityAdapter

    /**
     * Set from each Success state and read in bind to mark the row whose name matches. While it is
     * null, no row shows the check icon.
     */
    private var selectedCity: City? = null

    // The layout's views, looked up by the names its ids give them.
    private val city_select_list: RecyclerView get() = findViewById(R.id.city_select_list)
    /**
     * Each getter calls findViewById on every access instead of caching, so these work only after
     * setContentView.
     */
    private val city_select_input: EditText get() = findViewById(R.id.city_select_input)
    private val city_select_new_query_loading: View get() = findViewById(R.id.city_select_new_query_loading)
    private val city_select_clear: View get() = findViewById(R.id.city_select_clear)
    private val city_select_back: View get() = findViewById(R.id.city_select_back)
    private val city_select_geo: View get() = findViewById(R.id.city_select_geo)
    private val city_select_error: View get() = findViewById(R.id.city_select_error)
    private val city_select_error_refresh: View get() = findViewById(R.id.city_select_error_refresh)
    private val city_select_error_title: TextView get() = findViewById(R.id.city_select_error_title)
    private val city_select_error_subtitle: TextView get() = findViewById(R.id.city_select_error_subtitle)
    private val city_select_not_found: View get() = findViewById(R.id.city_select_not_found)
    private val city_select_not_found_subtitle: View get() = findViewById(R.id.city_select_not_found_subtitle)
    private val city_select_not_found_arrow: View get() = findViewById(R.id.city_select_not_found_arrow)
    private val city_select_init_loading: View get() = findViewById(R.id.city_select_init_loading)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated layout picks up its
        // attributes.
        setTheme(ServiceLocator.theme())
        setContentView(R.layout.searchwidget_activity_city_select)

        viewModel = ViewModelProvider(this, ServiceLocator.viewModelFactory())
            .get(CitySelectViewModel::class.java)

        // Requests from the permission manager go to the system with request code 0.
        // onRequestPermissionsResult ignores that code and hands every result back to the manager.
        ServiceLocator.permissionManager().permissionRequests().observe(this, {
            ActivityCompat.requestPermissions(this, it, 0)
        })

        adapter = CityAdapter()
        city_select_list.adapter = adapter

        city_select_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This cast relies on the list's layout manager being a LinearLayoutManager, which
                // is not assigned here. Any other type throws ClassCastException.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                // With 40 items, loading starts once the last visible position reaches 34. Every
                // further scroll event in that range calls loadNextPage again, so the view model
                // has to tolerate repeated calls.
                val threshold = 6
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - threshold) {
                    viewModel.loadNextPage()
                }
            }
        })

        viewModel.state.observe(this, { renderState(it) })
        viewModel.newQueryLoading.observe(this, {
            city_select_new_query_loading.isVisible = it
            // The clear button and the new-query spinner are never shown together. The button
            // comes back only when loading ends and the input is not empty.
            city_select_clear.isVisible = !it && !city_select_input.text.isNullOrEmpty()
        })
        viewModel.toastMessages.observe(this, {
            // Each message is shown as a dialog with an attention icon rather than as a Toast.
            SettingsMessageDialog(it, R.drawable.searchwidget_ic_attention)
                .show(this@CitySelectActivity)
        })

        city_select_error_refresh.setOnClickListener {
            viewModel.retry()
        }

        setupListeners()

        initGeo()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // If the permission is granted, the screen finishes as if geolocation had been chosen.
        ServiceLocator.permissionManager().handleResult(
            this,
            permissions,
            grantResults,
            onPermissionGranted = {
                finishWithSettings()
            }
        )
    }

    private fun initGeo() {
        // The geo flag is read once at creation, so a change to the setting while this screen is
        // open is not reflected. The same flag also hides the not-found subtitle and arrow.
        val isGeoEnabled = ServiceLocator.geoSettings().isGeoEnabled()
        city_select_geo.isVisible = isGeoEnabled
        city_select_geo.setOnClickListener {
            ServiceLocator.permissionManager().requestGeo {
                finishWithSettings()
            }
        }
        city_select_not_found_subtitle.isVisible = isGeoEnabled
        city_select_not_found_arrow.isVisible = isGeoEnabled
    }

    private fun setupListeners() {
        city_select_back.setOnClickListener { onBackPressed() }

        // Clearing fires onTextChanged with an empty string, which hides this button and sends an
        // empty query to the view model.
        city_select_clear.setOnClickListener { city_select_input.text.clear() }

        city_select_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                city_select_clear.isVisible = !s.isNullOrEmpty()
                // A null sequence sends no query at all.
                s?.toString()?.let {
                    viewModel.onQueryChanged(it)
                }
            }
        })

        city_select_input.requestFocus()
    }

    private fun renderState(state: CitySelectState) {
        // Each view is visible only for its own state type. Any other state type hides all four.
        city_select_list.isVisible = state is CitySelectState.Success
        city_select_error.isVisible = state is CitySelectState.Error
        city_select_not_found.isVisible = state is CitySelectState.Empty
        city_select_init_loading.isVisible = state is CitySelectState.Loading

        when (state) {
            is CitySelectState.Success -> {
                // The selection is stored before submitList so that rows bound from the new list
                // compare against it.
                selectedCity = state.selectedCity
                // The runnable is the commit callback, so it runs after the diff has been applied
                // and scrolls over the new items.
                adapter.submitList(
                    state.items,
                    ScrollToTopRunnable(state, city_select_list)
                )
            }
            is CitySelectState.Error -> {
                city_select_error_title.text = state.title
                city_select_error_subtitle.text = state.subtitle
            }
            else -> Unit
        }
    }

    private fun finishWithSettings() {
        finishWithResult(SettingsActivity.geoGrantedIntent())
    }

    private fun finishWithResult(intent: Intent) {
        // Both finishing paths use result code 3242. The intent from SettingsActivity tells which
        // event happened.
        setResult(3242, intent)
        finish()
    }

    private inner class CityAdapter :
        ListAdapter<CityUiItem, RecyclerView.ViewHolder>(CityDiffCallback()) {

        override fun getItemViewType(position: Int): Int {
            // Items map to enum ordinals here, and onCreateViewHolder compares against the same
            // ordinals, so the two always agree.
            return when (getItem(position)) {
                is CityUiItem.Data -> ViewType.CITY.ordinal
                CityUiItem.LoadingItem -> ViewType.LOADING.ordinal
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == ViewType.CITY.ordinal) {
                CityViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.searchwidget_item_city,
                        parent,
                        false
                    )
                )
            } else if (viewType == ViewType.LOADING.ordinal) {
                // The loading row is a ProgressBar built in code, 16dp tall with 16dp margins on
                // every side. It needs no binding.
                object : RecyclerView.ViewHolder(
                    ProgressBar(parent.context).apply {
                        val height = dpToPx(16)
                        layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height
                        ).apply {
                            val margin = dpToPx(16)
                            setMargins(
                                margin,
                                margin,
                                margin,
                                margin
                            )
                        }
                    }
                ) {}
            } else {
                throw IllegalArgumentException("Unsupported view type: $viewType")
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only city rows are bound. The loading holder has nothing to fill in.
            when (holder) {
                is CityViewHolder -> holder.bind(position)
            }
        }

        private inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                itemView.setOnClickListener {
                    val position = adapterPosition
                    // adapterPosition is NO_POSITION while the row is being removed or a list
                    // update is pending, so the tap is ignored then.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    val item = getItem(position)
                    if (item is CityUiItem.Data) {
                        viewModel.selectCity(item.city)
                    }
                    // The activity finishes even if the item is not Data, although only Data rows
                    // get this holder.
                    finishWithResult(SettingsActivity.citySelectedIntent())
                }
            }

            fun bind(position: Int) {
                val item = getItem(position) as CityUiItem.Data
                itemView.findViewById<TextView>(R.id.city_name).text = item.city.name
                // For region "A" and country "B" the text is "A, B". With only a region it is "A".
                // Otherwise it is the country, which may be null or blank and then shows nothing.
                itemView.findViewById<TextView>(R.id.city_region).text =
                    if (!item.city.region.isNullOrBlank() && !item.city.country.isNullOrBlank()) {
                        "${item.city.region}, ${item.city.country}"
                    } else if (!item.city.region.isNullOrBlank()) {
                        item.city.region
                    } else {
                        item.city.country
                    }
                // The match is by name, not id, so every city with the selected name shows the
                // icon. INVISIBLE keeps the icon's space, so the row layout does not shift.
                itemView.findViewById<AppCompatImageView>(R.id.city_selected_icon).visibility =
                    if (item.city.name == selectedCity?.name) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * The ordinals of these values serve as the adapter's view type integers.
     */
    private enum class ViewType {
        CITY, LOADING
    }

    private class CityDiffCallback : DiffUtil.ItemCallback<CityUiItem>() {
        /**
         * A pair of Data items counts as the same item only when the whole City objects are equal.
         * A LoadingItem matches any LoadingItem.
         */
        override fun areItemsTheSame(oldItem: CityUiItem, newItem: CityUiItem): Boolean {
            return when (oldItem) {
                is CityUiItem.Data -> newItem is CityUiItem.Data && oldItem.city == newItem.city
                CityUiItem.LoadingItem -> newItem is CityUiItem.LoadingItem
            }
        }

        override fun areContentsTheSame(oldItem: CityUiItem, newItem: CityUiItem): Boolean {
            // Contents match whenever the city ids are equal, so a Data item is rebound only when
            // its id changes.
            return when (oldItem) {
                is CityUiItem.Data -> newItem is CityUiItem.Data && oldItem.city.id == newItem.city.id
                CityUiItem.LoadingItem -> newItem is CityUiItem.LoadingItem
            }
        }
    }
}
