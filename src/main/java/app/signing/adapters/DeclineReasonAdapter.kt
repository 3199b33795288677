/*
 * Keeps one checked position for the whole list; onBindViewHolder derives every radio button from
 * it, and select alone changes it, redrawing the affected rows before reporting the reason.
 */
package app.signing.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import signing.databinding.DeclineOptionsItemBinding
import signing.decision.DeclineReasonCallback

/**
 * The decline reasons as a single-choice list: tapping a row checks it, unchecks the row picked
 * before, and hands the reason to the callback.
 */
class DeclineReasonAdapter(
    private val callback: DeclineReasonCallback,
    private val reasons: List<String>
) : RecyclerView.Adapter<DeclineReasonAdapter.ReasonViewHolder>() {

    private var selectedPosition = RecyclerView.NO_POSITION

    class ReasonViewHolder(val binding: DeclineOptionsItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder =
        ReasonViewHolder(DeclineOptionsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        val reason = reasons[position]
        holder.binding.reasonText.text = reason
        holder.binding.radioButton.isChecked = position == selectedPosition
        /**
         * The position is read at tap time, not bind time, so a row that has shifted since binding
         * still picks its own reason.
         */
        holder.binding.root.setOnClickListener { select(holder.bindingAdapterPosition) }
        holder.binding.radioButton.setOnClickListener { select(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = reasons.size

    private fun select(position: Int) {
        // A holder that is no longer bound reports NO_POSITION, and the tap is ignored.
        if (position == RecyclerView.NO_POSITION) return
        val previous = selectedPosition
        selectedPosition = position
        // With row 1 checked, tapping row 3 rebinds rows 1 and 3; tapping row 1 again rebinds it
        // and submits the same reason a second time.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(position)
        callback.submitReason(reasons[position])
    }
}
