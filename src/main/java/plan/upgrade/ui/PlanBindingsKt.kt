/*
 * Data binding adapters that wire layout attributes to a plan item list, formatted text, link
 * clicks and visibility.
 */
@file:JvmName("PlanBindingsKt")

package plan.upgrade.ui

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import app.account.plan.PlanItem

@BindingAdapter("planItems")
internal fun bindPlanItems(recyclerView: RecyclerView, data: List<PlanItem>) {
  // The first binding creates the adapter; later ones cast it to PlanDetailsAdapter and diff the
  // new list against the old.
  if (recyclerView.adapter == null) {
    recyclerView.adapter = PlanDetailsAdapter(data)
  } else {
    (recyclerView.adapter as PlanDetailsAdapter).updateItems(data)
  }
}

@BindingAdapter("formattedText", "dynamicText", "hasDynamicContent")
fun setFormattedText(textView: TextView, @StringRes id: Int, dynamicText: String, hasDynamicContent: Boolean) {
  if (hasDynamicContent) {
    textView.visibility = VISIBLE
    // The string resource takes dynamicText as its one format argument; a hidden view keeps its
    // previous text.
    textView.text = textView.resources.getString(id, dynamicText)
  } else {
    textView.visibility = GONE
  }
}

@BindingAdapter("linkMovementMethod")
fun enableLinkMovement(textView: TextView, isLinkMovement: Boolean) {
  // False leaves any existing movement method in place.
  if (isLinkMovement) {
    textView.movementMethod = LinkMovementMethod.getInstance()
  }
}

@BindingAdapter("isVisible")
fun setVisible(view: View, isVisible: Boolean) {
  view.visibility = if (isVisible) {
    VISIBLE
  } else {
    GONE
  }
}
