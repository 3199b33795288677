/*
 * Shows each entry of the response's clause map as one list row: the map is turned into a list of
 * key-value pairs once, and each row binds a SpecificClauseData built from one pair, with the
 * value as text. Every row gets the same click listener through data binding variables.
 */
package app.rentemex

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.databinding.ItemSpecificClauseBinding

import app.resources5.BR

import com.dalvoza.dh.domain.models.usecase.DHSpecificResponse

import app.zalleren.SpecificClauseData

class ClauseAdapter(
    private val clauseData: DHSpecificResponse,
    private val suggestedTermClickListener: SuggestedTermClickListener
) : RecyclerView.Adapter<ClauseAdapter.ClauseViewHolder>() {

    /**
     * Taken once at construction, in the map's iteration order, so position n binds the n-th pair.
     */
    val clausePairs = clauseData.clauseCount.toList()

    override fun onBindViewHolder(holder: ClauseViewHolder, position: Int) =
            holder.bind(
                    specificClauseData = SpecificClauseData(
                            clausePairs[position].first,
                            clausePairs[position].second
                                    .toString()
                    ), suggestedTermClickListener
            )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClauseViewHolder {
        val binding = ItemSpecificClauseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ClauseViewHolder(binding)
    }

    /**
     * Counts the same map that clausePairs was built from.
     */
    override fun getItemCount() = clauseData.clauseCount.size

    inner class ClauseViewHolder(private val binding: ItemSpecificClauseBinding) :
            RecyclerView.ViewHolder(binding.root) {
        fun bind(specificClauseData: SpecificClauseData, suggestedTermClickListener: SuggestedTermClickListener) {
            binding.setVariable(BR.specificClauseData, specificClauseData)
            binding.setVariable(BR.clickListener, suggestedTermClickListener)
        }
    }

}
