/*
 * Shows the accounts of one group as rows in a RecyclerView and reports a tap on a row to the
 * listener. updateAccounts stores a mode and replaces the whole list, after which every row is
 * rebound. onBindViewHolder reads that mode to choose which of the avatar, check mark and carat
 * each row shows. In mode 2, the row whose account and user IDs both match the application's
 * current user gets a check mark and a highlight. The listener is read when a tap happens, so it
 * may be set before or after updateAccounts.
 */
package accounts

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LoginUserAccountRowBinding
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R

class AccountAdapter : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {
    /**
     * Stays -1 until updateAccounts runs. Because -1 matches neither 1 nor 2, such rows show no
     * avatar, no check mark and no carat.
     */
    private var mode: Int = -1
    /**
     * updateAccounts copies the caller's items into this list, so later changes to the caller's
     * list do not reach the rows until updateAccounts is called again.
     */
    private val accounts: ArrayList<UserAccount> = ArrayList()
    var listener: AccountClickListener? = null
    private  lateinit var  binding: LoginUserAccountRowBinding

    interface AccountClickListener {
        fun onAccountClick(account: UserAccount)
    }

    fun updateAccounts(mode: Int, userAccounts: List<UserAccount>) {
        this.mode = mode
        accounts.clear()
        accounts.addAll(userAccounts)
        notifyDataSetChanged()
    }

    class AccountViewHolder(val itemBinding:LoginUserAccountRowBinding) : RecyclerView.ViewHolder(itemBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        binding  = LoginUserAccountRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AccountViewHolder(binding)
    }

    override fun getItemCount(): Int = accounts.size

    private fun getAccount(position: Int) = accounts[position]

    override fun getItemId(position: Int): Long {
        // The id is the account's hashCode widened from Int to Long, so it is only as distinct as
        // UserAccount's hashCode.
        return getAccount(position).hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val account = getAccount(position)
        val binding = holder.itemBinding
        // The account is captured at bind time, so a recycled row reports the account it was most
        // recently bound to.
        holder.itemView.setOnClickListener { v -> dispatchClick(this, account, v) }

        // Mode 1 shows the stored profile bitmap, or the fallback avatar when none is set,
        // together with the carat, and never shows the check mark.
        if (mode == 1) {
            binding.accountImage.visibility = View.VISIBLE
            if (account.profileImage == null)
                binding.accountImage.setImageResource(R.drawable.ic_fallback_avatar)
            else {
                binding.accountImage.setImageDrawable(BitmapDrawable(account.profileImage))
            }
            binding.check.visibility = View.GONE
            binding.carat.visibility = View.VISIBLE
        } else {
            binding.accountImage.visibility = View.GONE

            val currentUser = DSApplication.getInstance().currentUser
            if (currentUser == null) {
                binding.check.visibility = View.GONE
            } else {
                // in switching mode, mark the current account
                if (mode == 2) {
                    val show = currentUser.accountID == account.accountId &&
                            currentUser.userID == account.userId
                    binding.check.visibility = if (show) View.VISIBLE else View.GONE
                    // The background is set in both branches, so a recycled row that was
                    // highlighted for the current user loses the highlight when it is rebound to
                    // another account.
                    if (show) {
                        val context = holder.itemView.context
                        holder.itemView.setBackgroundColor(context.resources.getColor(R.color.form_control_highlight_bg_color))
                    } else {
                        holder.itemView.setBackgroundColor(Color.TRANSPARENT)
                    }
                } else {
                    binding.check.visibility = View.GONE
                }
            }
            binding.carat.visibility = View.GONE
        }

        binding.userName.text = account.userName

        // A received count of -1 hides both counts. Any other value fills both plural strings; for
        // example, received 3 and sent 0 select the plural forms for 3 and for 0 and insert those
        // numbers.
        var quantity = account.received.toInt()
        if (quantity != -1) {
            binding.receivedSentContainer.visibility = View.VISIBLE
            val resources = holder.itemView.context.resources
            binding.received.text = resources.getQuantityString(R.plurals.accounts_received, quantity, quantity)
            quantity = account.sent.toInt()
            binding.sent.text = resources.getQuantityString(R.plurals.accounts_sent, quantity, quantity)
        } else {
            binding.receivedSentContainer.visibility = View.GONE
        }

        if (account.externalAccountId != null) {
            binding.userAccountContainer.visibility = View.VISIBLE
            binding.userAccountId.text = account.externalAccountId
            // The default badge needs three things: an external account ID, the default flag, and
            // a group holding more than one account.
            if (account.isDefault && account.isMultiAccountUser) {
                binding.isDefault.visibility = View.VISIBLE
            } else {
                binding.isDefault.visibility = View.GONE
            }
        } else {
            binding.userAccountContainer.visibility = View.GONE
        }

        binding.userAccount.text = account.accountName
    }

    companion object {

        private fun dispatchClick(adapter: AccountAdapter, account: UserAccount, view: View) {
            // If no listener is set, the click is dropped. The view argument is not read.
            adapter.listener?.onAccountClick(account)
        }
    }
}
