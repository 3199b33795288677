/*
 * Shows a full-screen opt-in prompt and reports the user's choice to the host's OptInListener. The
 * opt-in and opt-out buttons call the matching listener method and then dismiss, and cancelling
 * the dialog also counts as opting out. The privacy-policy text opens the policy screen and logs
 * an analytics event while the dialog stays open. Window setup is split across the lifecycle: the
 * title feature in onCreateDialog, the animation style in onActivityCreated, and the full-screen
 * transparent layout in onStart.
 */
package melvirex

import app.analytics.AnalyticsEvent
import melvirex.MelviRexOptInDialog.OptInListener
import app.analytics.FeatureArea
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSDialogFragment
import com.dalvoza.ink.R
import app.envelope.UrlHelper

class MelviRexOptInDialog : DSDialogFragment<OptInListener>(OptInListener::class.java), OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_melvirex_optin, container, false)

        view.findViewById<Button>(R.id.opt_in_button).setOnClickListener(this)
        view.findViewById<TextView>(R.id.opt_out_button).setOnClickListener(this)
        view.findViewById<TextView>(R.id.opt_in_privacy_policy_text_view)
            .setOnClickListener(this)

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must run before the dialog's content is set, so it is done here while the
        // dialog is being built.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window ?: return
        window.attributes.windowAnimations = R.style.auto_tagging_dialog_fragment_animation
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        // MATCH_PARENT on both axes plus a transparent background leaves only the inflated
        // layout's own drawing visible across the screen.
        window.setLayout(MATCH_PARENT, MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * A back press or an outside touch ends up here and is reported as an opt-out, so leaving
     * without a button choice is treated the same as declining.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        getInterface().melviRexOptedOut()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.opt_in_button -> {
                getInterface().melviRexOptedIn()
                dismiss()
            }

            R.id.opt_out_button -> {
                getInterface().melviRexOptedOut()
                dismiss()
            }

            // Unlike the two choice buttons, this branch does not dismiss, so the user comes back
            // to the prompt after viewing the policy.
            R.id.opt_in_privacy_policy_text_view -> {
                openPrivacyPolicy()
                trackEvent(AnalyticsEvent.Auto_Tagging_Privacy_Policy_Tapped, FeatureArea.Sending)
            }
        }
    }

    private fun openPrivacyPolicy() {
        // Returns early when detached or when the activity is finishing, so no intent is started
        // from an activity that is going away.
        val mainActivity = activity ?: return
        if (mainActivity.isFinishing) return
        val intent = UrlHelper.createPrivacyPolicyIntent(mainActivity, true, null)
        startActivity(intent)
    }

    private fun trackEvent(event: AnalyticsEvent, area: FeatureArea) {
        context?.let { DSAnalyticsUtil.getTrackerInstance(it).track(event, area) }
    }

    interface OptInListener {
        fun melviRexOptedIn()

        fun melviRexOptedOut()
    }

    companion object {
        private val TAG = MelviRexOptInDialog::class.java.simpleName

        // Not @JvmStatic: a static getTag() would clash with Fragment.getTag().
        val tag: String
            get() = TAG

        @JvmStatic
        fun newInstance(): MelviRexOptInDialog {
            return MelviRexOptInDialog()
        }
    }
}
