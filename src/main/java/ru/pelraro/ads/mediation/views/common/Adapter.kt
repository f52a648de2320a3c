package ru.pelraro.ads.mediation.views.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One row type of a RecyclerView adapter: says which rows it takes, creates and binds their holders.
 */
interface Adapter<T> {
    fun isForViewType(list: List<T>, position: Int): Boolean

    fun onBindViewHolder(list: List<T>, position: Int, holder: RecyclerView.ViewHolder, width: Int)

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
}
