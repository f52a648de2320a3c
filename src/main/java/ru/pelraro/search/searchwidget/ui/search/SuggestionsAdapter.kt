/*
 * Shows suggestions in a RecyclerView list, diffed by text so a new answer with the same texts
 * keeps its rows. Each bind sets fresh click listeners bound to that item: the row goes to
 * onSuggestionSelected, the arrow to onSuggestionComplete with the text wrapped in Complete.
 */
package ru.pelraro.search.searchwidget.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.pelraro.search.searchwidget.R
import ru.pelraro.search.searchwidget.suggest.SuggestionModels

/** A row opens its suggestion; the row's arrow puts the text into the query field instead. */
class SuggestionsAdapter(private val listener: Listener) :
    ListAdapter<Suggestion, SuggestionsAdapter.Holder>(object : DiffUtil.ItemCallback<Suggestion>() {
        /**
         * Rows match by text alone; a changed url for the same text is a content change of that
         * row, not a new row.
         */
        override fun areItemsTheSame(oldItem: Suggestion, newItem: Suggestion) = oldItem.text == newItem.text
        override fun areContentsTheSame(oldItem: Suggestion, newItem: Suggestion) = oldItem == newItem
    }) {

    interface Listener {
        fun onSuggestionComplete(selectedComplete: SuggestionModels.Complete)
        fun onSuggestionSelected(suggestion: Suggestion)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.searchwidget_item_suggestion, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val suggestion = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.suggestion_text).text = suggestion.text
        // Set on every bind so a recycled row never calls back with the item it showed before.
        holder.itemView.setOnClickListener { listener.onSuggestionSelected(suggestion) }
        holder.itemView.findViewById<View>(R.id.suggestion_complete)
            .setOnClickListener { listener.onSuggestionComplete(SuggestionModels.Complete(suggestion.text)) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
