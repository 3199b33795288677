package app.signing.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import signing.databinding.ShareItemBinding

/**
 * The apps that a signed document can be shared with, one row each with the app's icon and label
 * as the package manager gives them for the row's intent; a tap hands that intent to the listener.
 */
class ShareTargetAdapter(
    private val intents: List<Intent>,
    private val listener: ShareSourceListener
) : RecyclerView.Adapter<ShareTargetAdapter.ShareTargetViewHolder>() {

    interface ShareSourceListener {
        fun sourceSelected(intent: Intent)
    }

    class ShareTargetViewHolder(val binding: ShareItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareTargetViewHolder =
        ShareTargetViewHolder(ShareItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ShareTargetViewHolder, position: Int) {
        val intent = intents[position]
        val packageManager = holder.itemView.context.packageManager
        val activityInfo = intent.resolveActivityInfo(packageManager, 0)
        if (activityInfo != null) {
            holder.binding.label.text = activityInfo.loadLabel(packageManager)
            holder.binding.iconView.setImageDrawable(activityInfo.loadIcon(packageManager))
        } else {
            holder.binding.label.text = null
            holder.binding.iconView.setImageDrawable(null)
        }
        holder.binding.container.setOnClickListener { listener.sourceSelected(intent) }
    }

    override fun getItemCount(): Int = intents.size
}
