/*
 * Hosts the search screen, where each edit of the query field is forwarded to SearchViewModel and
 * the screen is redrawn from the LiveData streams that the view model exposes. The suggestion
 * state switches between the list and the error block, the loading state swaps the search icon for
 * a progress bar, and URL events are handed to the shared URL opener. Picking a suggestion either
 * completes the text in the field or is passed to the view model as a click. The activity focuses
 * the field and raises the keyboard on every resume, and it reports each stop to the view model.
 */
package ru.pelraro.search.searchwidget.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ru.pelraro.search.searchwidget.LayoutIds
import ru.pelraro.search.searchwidget.ResIds
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.suggest.SuggestionModels

class SearchActivity : AppCompatActivity() {

    private lateinit var viewModel: SearchViewModel

    private fun showSoftKeyboard() {
        // If nothing holds focus, no keyboard is shown, so this depends on the field having been
        // focused beforehand.
        val view = currentFocus ?: return
        // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
        ContextCompat.getSystemService(this, InputMethodManager::class.java)?.showSoftInput(view, 1)
    }

    companion object {
        /**
         * This sets the same extra key that onCreate reads, so callers should build the intent
         * here.
         */
        fun createIntent(context: Context, fromNotification: Boolean): Intent {
            return Intent(context, SearchActivity::class.java).apply {
                putExtra("extra_is_from_notif", fromNotification)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.searchwidget_activity_search)

        // The default is true, so an intent that lacks the extra is treated as having come from a
        // notification.
        val factory = ServiceLocator.viewModelFactory(intent.getBooleanExtra("extra_is_from_notif", true))
        viewModel = ViewModelProvider(this, factory).get(SearchViewModel::class.java)
        // The flag is true when the activity is recreated from saved state, so the view model can
        // tell a restore from a fresh launch.
        viewModel.start(savedInstanceState != null)
        viewModel.openUrlEvents().observe(this) { url ->
            ServiceLocator.urlOpener().open(this, url)
        }
        val suggestionsAdapter = SuggestionsAdapter(object : SuggestionsAdapter.Listener {
            // The view model is notified first, and setText then fires the TextWatcher below, so
            // onQueryChanged receives the completed text. The selection puts the cursor at the
            // end, so "wea" completed to "weather" leaves the cursor after the final "r".
            override fun onSuggestionComplete(selectedComplete: SuggestionModels.Complete) {
                viewModel.onSuggestionCompleted()
                findViewById<EditText>(ResIds.search_view).apply {
                    setText(selectedComplete.text)
                    setSelection(selectedComplete.text.length)
                }
            }

            override fun onSuggestionSelected(suggestion: Suggestion) {
                viewModel.onSuggestionClicked(suggestion)
            }
        })
        val suggests = findViewById<RecyclerView>(ResIds.search_suggests).apply {
            adapter = suggestionsAdapter
        }

        viewModel.suggestsState().observe(this) { state ->
            suggests.visibility = if (state is SuggestsState.Loaded) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(ResIds.search_error).apply {
                visibility = if (state is SuggestsState.Failed) View.VISIBLE else View.GONE
            }
            if (state is SuggestsState.Loaded) {
                // Only Loaded supplies items. Other states hide the list but keep its old
                // contents. The callback runs once the new list has been applied, and it then
                // scrolls back to the top.
                suggestionsAdapter.submitList(state.items()) {
                    suggests.smoothScrollToPosition(0)
                }
            }
        }

        findViewById<AppCompatImageView>(ResIds.search_delete).apply {
            setOnClickListener {
                viewModel.onClearClicked()
                // Clearing the text also fires onTextChanged with an empty value, which hides this
                // button and sends "" to the view model.
                this@SearchActivity.findViewById<EditText>(ResIds.search_view).text.clear()
            }
        }
        findViewById<TextView>(ResIds.search_refresh).setOnClickListener {
            viewModel.onRefreshClicked()
        }
        findViewById<TextView>(ResIds.search_go).setOnClickListener {
            viewModel.onSearchClicked()
        }
        findViewById<EditText>(ResIds.search_view).apply {
            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // The clear button is shown only while the field holds at least one
                        // character.
                        this@SearchActivity.findViewById<AppCompatImageView>(ResIds.search_delete).visibility = if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
                        s?.let {
                            viewModel.onQueryChanged(it.toString())
                        }
                    }

                    override fun afterTextChanged(s: Editable?) = Unit
                }
            )
            setOnEditorActionListener(
                TextView.OnEditorActionListener { _, actionId, _ ->
                    return@OnEditorActionListener when (actionId) {
                        EditorInfo.IME_ACTION_SEARCH -> {
                            viewModel.onSearchClicked()
                            true
                        }
                        else -> false
                    }
                }
            )
        }

        // The icon and the progress bar are never visible at the same time.
        viewModel.loadingState().observe(this) { isLoading ->
            findViewById<AppCompatImageView>(ResIds.search_icon).visibility = if (!isLoading) View.VISIBLE else View.GONE
            findViewById<ProgressBar>(ResIds.search_progress).visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<EditText>(ResIds.search_view).apply {
            requestFocus()
            // The call is posted so that the keyboard request runs after the focus change has been
            // applied, because showSoftKeyboard reads currentFocus.
            post { showSoftKeyboard() }
        }
    }

    override fun onStop() {
        super.onStop()
        viewModel.onActivityStopped()
    }
}
