/*
 * Lists account groups, where each row has a header with the group's email and server and a nested
 * AccountAdapter listing that group's accounts. updateGroups stores the mode, the menu flag and
 * the groups, then rebinds every row. Each bind creates a new child adapter and forwards its
 * account taps to onAccountSelected. Header text, token state, logout and the expired-header tap
 * all read a group's first account, so every group must contain at least one account. A group
 * whose first account has an expired token shows an empty nested list and a message.
 */
package accounts

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.LoginUserRowBinding
import app.ui2.setOnTapListener
import com.dalvoza.ink.R

class AccountGroupAdapter : RecyclerView.Adapter<AccountGroupAdapter.AccountGroupViewHolder>() {
    private var mode: Int = -1
    private var showMenu: Boolean = false
    private val groups = ArrayList<ArrayList<UserAccount>>()
    var listener: GroupActionListener? = null
    /**
     * A new adapter is assigned on every bind, so this field only refers to the nested adapter of
     * the row bound most recently.
     */
    private lateinit var accountAdapter: AccountAdapter

    private lateinit var binding: LoginUserRowBinding

    interface GroupActionListener {
        fun onAccountSelected(account: UserAccount)

        fun onLogoutClicked(account: UserAccount)
    }

    fun updateGroups(mode: Int, showMenu: Boolean, userAccounts: ArrayList<ArrayList<UserAccount>>) {
        this.mode = mode
        this.showMenu = showMenu
        groups.clear()
        groups.addAll(userAccounts)
        notifyDataSetChanged()
    }

    class AccountGroupViewHolder(val itemBinding: LoginUserRowBinding) : RecyclerView.ViewHolder(itemBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountGroupViewHolder {
        binding = LoginUserRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AccountGroupViewHolder(binding)
    }

    override fun getItemCount(): Int = groups.size

    private fun getGroup(position: Int): ArrayList<UserAccount> {
        return groups[position]
    }

    override fun getItemId(position: Int): Long {
        return getGroup(position).hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: AccountGroupViewHolder, position: Int) {
        val binding = holder.itemBinding
        val group = getGroup(position)

        // Mode 1 hides the header entirely. Every other mode shows the first account's email and
        // server.
        if (mode != 1) {
            binding.emailText.text = group[0].accountEmail
            binding.serverText.text = group[0].serverName

            val menuDescriptionFormat =
                binding.menuButton.context.getString(R.string.General_more_actions)
            // The format string receives the email first and the server name second, giving the
            // menu button a description naming the group it acts on.
            val menuButtonContentDescription =
                String.format(menuDescriptionFormat, group[0].accountEmail, group[0].serverName)
            binding.menuButton.contentDescription = menuButtonContentDescription

            // The overflow menu appears only in switching mode and only when the caller passed
            // showMenu as true.
            if (mode == 2 && showMenu) {
                binding.menuButton.setOnTapListener {
                    view -> showPopupMenu(this, group, view)
                }
                binding.menuButton.visibility = View.VISIBLE
            } else {
                binding.menuButton.visibility = View.GONE
            }

            binding.contentLayout.visibility = View.VISIBLE
        } else {
            binding.contentLayout.visibility = View.GONE
        }

        // Each bind gives the nested list its own new adapter and layout manager, so the list
        // holds only this group's accounts and carries no state from the group the row showed
        // before.
        accountAdapter = AccountAdapter()

        binding.accountsList.adapter = accountAdapter
        binding.accountsList.layoutManager = LinearLayoutManager(binding.accountsList.context)
        // Token state comes from the first account only. The loader represents an expired group as
        // a single UserAccount with tokenExpired set.
        if (!group[0].tokenExpired) {
            binding.tokenExpiredText.visibility = View.GONE
            // The nested adapter receives the same mode, so its rows follow the same mode rules as
            // this header.
            accountAdapter.updateAccounts(mode, group)
            accountAdapter.listener = object : AccountAdapter.AccountClickListener {
                override fun onAccountClick(account: UserAccount) {
                    listener?.onAccountSelected(account)
                }
            }
        } else {
            // An expired group shows an empty list and a message. Tapping the header reports the
            // first account through onAccountSelected.
            binding.tokenExpiredText.visibility = View.VISIBLE
            accountAdapter.updateAccounts(mode, ArrayList<UserAccount>())
            binding.contentLayout.setOnTapListener {
                view -> onEmailClick(this, group, view)
            }
        }
    }

    companion object {

        private fun showPopupMenu(adapter: AccountGroupAdapter, group: ArrayList<UserAccount>, view: View) {
            val popup = PopupMenu(view.context, view)
            // The popup is built fresh on each tap from the settings menu resource and anchored to
            // the tapped button.
            popup.menuInflater.inflate(R.menu.settings, popup.menu)
            popup.setOnMenuItemClickListener { item -> onMenuItemClick(adapter, group, item) }
            popup.show()
        }

        /**
         * Any menu item triggers onLogoutClicked for the group's first account and consumes the
         * click.
         */
        private fun onMenuItemClick(adapter: AccountGroupAdapter, group: ArrayList<UserAccount>, menuItem: MenuItem): Boolean {
            adapter.listener?.onLogoutClicked(group[0])
            return true
        }

        /**
         * Used only for expired groups, so that tapping the header can start handling of that
         * group's first account.
         */
        private fun onEmailClick(adapter: AccountGroupAdapter, group: ArrayList<UserAccount>, view: View) {
            adapter.listener?.onAccountSelected(group[0])
        }
    }
}
