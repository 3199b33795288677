/*
 * Binds a list of term strings to RecyclerView rows. Each row is inflated from the term list item
 * layout, then receives its string and the shared click listener through ViewHolder.bind.
 */
package com.dalvoza.ink.documenthighlighting

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.ink.R

class SearchTermAdapter(val items: List<String>, val context: Context, private val suggestedTermClickListener: OnSuggestedTermClickListener) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * The row count follows the list's size each time RecyclerView asks.
     */
    override fun getItemCount(): Int = items.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvSearchText.text = items[position]
        holder.bind(items[position], suggestedTermClickListener)
    }
    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.search_term_list_item_layout, parent, false))
}
