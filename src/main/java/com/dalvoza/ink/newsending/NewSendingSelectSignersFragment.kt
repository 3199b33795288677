/*
 * Shows three signer choices and, when sending limits are enforced and the account has no
 * envelopes left, replaces two of them with an out-of-sends message. onCreateView works out from
 * the account's billing period and stored plan type whether to call displayOutOfSends, and
 * onViewCreated then wires each choice to ISelectSigners so the host opens the recipients screen
 * or the upgrade view. The title is set in two places: through the host's toolbar in onViewCreated
 * and on the activity in every onResume.
 */
package com.dalvoza.ink.newsending

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.dalvoza.core.data.billing.BillingPlan
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSFragment
import com.dalvoza.ink.R

import app.data.config.SendLimitConfig
import app.data.persistence.ObjectPersistenceFactory
import app.data.persistence.SettingsPersistence

import java.util.Locale

class NewSendingSelectSignersFragment : DSFragment<NewSendingSelectSignersFragment.ISelectSigners>(ISelectSigners::class.java) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_new_sending_select_signers, container, false)

        // Show the "out of sends" view when the account has no envelopes left
        val currentAccount = DSApplication.getInstance().account
        if (currentAccount != null) {
            val billingPeriod = currentAccount.billingPeriod
            // With no billing period, or with limits not enforced, the layout stays as inflated
            // and every choice stays visible.
            if (billingPeriod != null && SendLimitConfig.isEnforced()) {
                var envelopesAvailable: Int
                // A negative allowance is kept as -1, so it never matches the zero check below and
                // no message is shown.
                if (billingPeriod.envelopesAllowed < 0) {
                    envelopesAvailable = -1
                } else {
                    // For example, 5 allowed and 7 sent gives -2, clamped to 0, which shows the
                    // message; 5 allowed and 3 sent gives 2 and shows nothing.
                    envelopesAvailable = billingPeriod.envelopesAllowed - billingPeriod.envelopesSent
                    if (envelopesAvailable < 0) {
                        envelopesAvailable = 0
                    }
                }
                if (envelopesAvailable == 0) {
                    val objectPersistence = ObjectPersistenceFactory.getSettings(DSApplication.getInstance())
                    val accountPlanTypeString = (objectPersistence as SettingsPersistence).getAccountPlanType()

                    // The plan names are lowercased with a fixed English locale so the match does
                    // not shift with the device language, as it could with a Turkish dotted i.
                    val freemiumPlanString = BillingPlan.PaymentMethod.FREEMIUM.toString().lowercase(Locale.ENGLISH)
                    val freeTrialPlanString = BillingPlan.PaymentMethod.FREE_TRIAL.toString().lowercase(Locale.ENGLISH)

                    // Compare the stored plan type
                    if (accountPlanTypeString == freemiumPlanString) {
                        // Freemium out of sends
                        displayOutOfSends(view, false)
                    } else if (accountPlanTypeString == freeTrialPlanString || accountPlanTypeString == "") {
                        // Free trial, or no plan type stored: nothing to show
                    } else {
                        // We support all paid accounts with the same UI
                        displayOutOfSends(view, true)
                    }
                }
            }
        }
        return view
    }

    /**
     * Called from onCreateView on the newly inflated view, before onViewCreated attaches
     * listeners, so it only changes visibility and text. The select_signers_me group is left
     * visible in both variants.
     */
    private fun displayOutOfSends(view: View, forPaidAccount: Boolean) {
        // Layout Visibility settings
        view.findViewById<ViewGroup>(R.id.select_signers_only_others).visibility = View.GONE
        view.findViewById<ViewGroup>(R.id.select_signers_me_and_others).visibility = View.GONE
        view.findViewById<ViewGroup>(R.id.select_signers_out_of_sends).visibility = View.VISIBLE

        // Out of sends message fields
        val outOfSendsTitle = view.findViewById<TextView>(R.id.select_signers_out_of_sends_title)
        val outOfSendsMessage = view.findViewById<TextView>(R.id.select_signers_out_of_sends_message)
        val upgradeAccountButton = view.findViewById<Button>(R.id.select_signers_view_plans)

        // Display the variation of the message
        if (forPaidAccount) {
            // Update for a paid account (you are out of sends for this paid account)
            outOfSendsTitle.setText(R.string.Recipients_you_are_out_of_sends_for_paid_account)
            outOfSendsMessage.setText(R.string.Recipients_upgrade_your_account_for_paid_account)
            // Paid accounts get no view-plans button, so this screen offers them no route to
            // openUpgradeView.
            upgradeAccountButton.visibility = View.GONE
        } else {
            // Default for a freemium account
            outOfSendsTitle.setText(R.string.Recipients_you_are_out_of_sends)
            outOfSendsMessage.setText(R.string.Recipients_upgrade_your_account)
            upgradeAccountButton.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so coming back from a later screen restores the activity title.
        requireActivity().setTitle(R.string.Recipients_select_signers)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarTitle = getString(R.string.Recipients_select_signers)
        getInterface().setToolbarTitle(toolbarTitle)

        // The arguments are includeMe and includeOthers: true/false here, false/true and true/true
        // for the next two groups.
        view.findViewById<ViewGroup>(R.id.select_signers_me)
                .setOnClickListener { getInterface().openRecipientsFragment(true, false) }

        view.findViewById<ViewGroup>(R.id.select_signers_only_others)
                .setOnClickListener { getInterface().openRecipientsFragment(false, true) }

        view.findViewById<ViewGroup>(R.id.select_signers_me_and_others)
                .setOnClickListener { getInterface().openRecipientsFragment(true, true) }

        // The listener is attached even when displayOutOfSends hid the button; a hidden button
        // receives no clicks.
        view.findViewById<Button>(R.id.select_signers_view_plans).setOnClickListener { getInterface().openUpgradeView() }
    }

    interface ISelectSigners : INewSending {
        fun openRecipientsFragment(includeMe: Boolean, includeOthers: Boolean)

        fun openUpgradeView()
    }

    companion object {

        @JvmField
        val TAG = NewSendingSelectSignersFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): NewSendingSelectSignersFragment {
            return NewSendingSelectSignersFragment()
        }
    }
}
