/*
 * Holds one suggested-term row: bind shows the term, and a tap fades the row in from 40% to full
 * opacity over 500 ms while passing the term to the listener at once, without waiting for the
 * animation.
 */
package com.dalvoza.ink.documenthighlighting

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.ink.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The !! makes a row layout without item_text fail when the holder is constructed.
     */
    val tvSearchText: TextView = view.findViewById<TextView>(R.id.item_text)!!
    fun bind(data: String, clickListener: OnSuggestedTermClickListener) {
        tvSearchText.text = data
        // Each bind replaces the previous click listener, so a recycled row reports its current
        // term.
        itemView.setOnClickListener {
            val animation: Animation = AlphaAnimation(0.4f, 1.0f).apply {
                duration = 500
            }
            it.startAnimation(animation)
            clickListener.onItemClicked(data)
        }
    }
}
