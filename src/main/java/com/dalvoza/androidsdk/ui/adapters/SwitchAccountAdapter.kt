/*
 * Shows userInfo.accounts in list order and sends the picked Account through a PublishSubject,
 * which reaches only its current subscribers. The account in use is matched by id ignoring case.
 * Its row takes no tap, so picking it again emits nothing.
 */
package com.dalvoza.androidsdk.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.ui.R
import io.reactivex.subjects.PublishSubject

/**
 * The user's accounts, one row each, with the account in use checked; tapping another account
 * sends it through [clickEvent].
 */
internal class SwitchAccountAdapter(
    private val userInfo: UserInfo,
    private val selectedAccountId: String?
) : RecyclerView.Adapter<SwitchAccountAdapter.AccountViewHolder>() {

    val clickEvent: PublishSubject<Account> = PublishSubject.create()

    /**
     * The count is read from userInfo on each call, so a change to the account list shows only
     * once the adapter is notified.
     */
    override fun getItemCount(): Int = userInfo.accounts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder =
        AccountViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ds_switch_account_item, parent, false)
        )

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        holder.bind(userInfo.accounts[position])
    }

    inner class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTextView: TextView = view.findViewById(R.id.ds_switch_account_name_text_view)
        private val idTextView: TextView = view.findViewById(R.id.ds_switch_account_id_text_view)
        private val selectedRadioButton: RadioButton = view.findViewById(R.id.ds_switch_account_selected)

        fun bind(account: Account) {
            nameTextView.text = account.account_name
            idTextView.text = account.account_id
            // Comparing ignores case, so id "A1" matches a selected id of "a1". A null
            // selectedAccountId matches no account whose id is not null, so then no row is
            // checked.
            val selected = account.account_id.equals(selectedAccountId, true)
            selectedRadioButton.isChecked = selected
            // The listener is set on every bind, in both cases, because a recycled row keeps the
            // listener of the account it showed before.
            itemView.setOnClickListener(if (selected) null else View.OnClickListener { clickEvent.onNext(account) })
        }
    }
}
