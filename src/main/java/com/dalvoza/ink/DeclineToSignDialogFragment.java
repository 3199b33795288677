/*
 * Collects why a signer declines, shaped by DSSigningApiDeclineOptions: an optional list of preset
 * reasons, a free-text field, and a consent-withdrawal checkbox. newInstance packs the options
 * into arguments, onCreate reads them back with defaults, and onCreateView builds the views and
 * their listeners. Choosing a preset copies its text into the free-text field, so confirm always
 * reads the reason from that one field, validates it when a reason is required, and passes it to
 * the DeclineToSignDelegate host. Cancel reports to the same delegate, and the fragment never
 * dismisses itself.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.ink.signing.DSSigningApiDeclineOptions;

import java.util.ArrayList;
import java.util.Arrays;

public class DeclineToSignDialogFragment extends DSDialogFragment<DeclineToSignDialogFragment.DeclineToSignDelegate> {
    public static final String TAG = DeclineToSignDialogFragment.class.getSimpleName();
    private static final String PARAM_REASON_CHOICES = TAG + ".reasonChoices";
    private static final String PARAM_REASON_IS_REQUIRED = TAG + ".reasonIsRequired";
    private static final String PARAM_CAN_USE_OWN_REASON = TAG + ".canUseOwnReason";
    private static final String PARAM_CAN_WITHDRAW_CONSENT = TAG + ".canWithdrawConsent";

    private ArrayList<String> mReasonChoices; // the list of predefined reasons presented to the user
    private boolean mReasonIsRequired;
    private boolean mCanUseOwnReason;
    private boolean mCanWithdrawConsent;

    private ListView mReasonChoicesListView;
    private TextView mReasonChoicesError;
    private EditText mCustomReasonEditText;
    private CheckBox mWithdrawConsentCheckbox;

    public static DeclineToSignDialogFragment newInstance(
            DSSigningApiDeclineOptions declineOptions) {
        DeclineToSignDialogFragment declineFragment = new DeclineToSignDialogFragment();
        // With null options no arguments are set, and onCreate falls back to its defaults.
        if (declineOptions != null) {
            Bundle args = new Bundle();
            if (declineOptions.reasonChoices != null) {
                // The array is copied into an ArrayList because a Bundle stores string lists, not
                // arrays.
                args.putStringArrayList(PARAM_REASON_CHOICES, new ArrayList<String>(Arrays.asList(declineOptions.reasonChoices)));
            }
            args.putBoolean(PARAM_REASON_IS_REQUIRED, declineOptions.reasonIsRequired);
            args.putBoolean(PARAM_CAN_USE_OWN_REASON, declineOptions.canUseOwnReason);
            args.putBoolean(PARAM_CAN_WITHDRAW_CONSENT, declineOptions.canWithdrawConsent);

            declineFragment.setArguments(args);
        }
        return declineFragment;
    }

    public DeclineToSignDialogFragment() {
        super(DeclineToSignDelegate.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments an empty bundle is used, so the defaults below apply: a reason is
        // required, free text is allowed, and consent withdrawal is not offered.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (args != null) {
            mReasonChoices = args.getStringArrayList(PARAM_REASON_CHOICES);
            mReasonIsRequired = args.getBoolean(PARAM_REASON_IS_REQUIRED, true);
            mCanUseOwnReason = args.getBoolean(PARAM_CAN_USE_OWN_REASON, true);
            mCanWithdrawConsent = args.getBoolean(PARAM_CAN_WITHDRAW_CONSENT, false);
        }
        // An empty list stands for "no preset reasons", which lets later code call size() without
        // null checks.
        if (mReasonChoices == null) {
            mReasonChoices = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_decline_to_sign, container, false);

        mReasonChoicesError = view.findViewById(R.id.decline_error);
        mReasonChoicesListView = view.findViewById(R.id.decline_reason_choices);
        // The list is hidden when there are no preset reasons, and confirm then skips the "choose
        // a reason" error.
        mReasonChoicesListView.setVisibility(mReasonChoices != null && mReasonChoices.size() > 0 ? View.VISIBLE : View.GONE);
        // The header has to be added before setAdapter; on a freshly inflated view there is no
        // adapter yet, so each new view gets exactly one header, and it cannot be selected.
        if (mReasonChoicesListView.getAdapter() == null) {
            View headerView = View.inflate(getActivity(), R.layout.list_section_header, null);
            ((TextView) headerView.findViewById(android.R.id.text1)).setText(R.string.ConsumerDisclosure_decline_select_a_reason);
            mReasonChoicesListView.addHeaderView(headerView, null, false);
        }
        mReasonChoicesListView.setAdapter(
                new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_single_choice,
                        mReasonChoices));
        mReasonChoicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // copy the chosen reason into the custom reason's EditText (position 0 is the header)
                mCustomReasonEditText.setText(mReasonChoices.get(position - 1));
                mReasonChoicesError.setVisibility(View.GONE);
            }
        });

        mCustomReasonEditText = view.findViewById(R.id.decline_custom_reason);
        // When free text is hidden the field still exists and receives the chosen preset, so
        // confirm works the same way in both modes.
        mCustomReasonEditText.setVisibility(mCanUseOwnReason ? View.VISIBLE : View.GONE);
        mCustomReasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the text, including one made by picking a preset, clears the
                // list's selected state.
                mReasonChoicesListView.dispatchSetSelected(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mWithdrawConsentCheckbox = view.findViewById(R.id.decline_withdraw_consent);
        mWithdrawConsentCheckbox.setVisibility(mCanWithdrawConsent ? View.VISIBLE : View.GONE);

        Button confirmButton = view.findViewById(R.id.decline_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first failure: with presets offered and an empty reason,
                // only the list error is shown; otherwise the text must pass the
                // significant-character check and then the special-character check. When no reason
                // is required, whatever text is present is sent unchecked.
                boolean withdrawConsent = false;
                String reason = null;
                if (mCustomReasonEditText != null && mCustomReasonEditText.getText() != null) {
                    reason = mCustomReasonEditText.getText().toString();
                }

                // validate the reason
                if (mReasonIsRequired) {
                    // reason choices are offered but no reason was given
                    if (mReasonChoices.size() > 0 && (reason == null || reason.length() == 0)) {
                        mReasonChoicesError.setVisibility(View.VISIBLE);
                        return;
                    }
                    else if (!DSUtil.hasSignificantCharacters(reason)) {
                        mCustomReasonEditText.setError(getString(R.string.Error_MustContainCharacters));
                        return;
                    }
                    else if (DSUtil.hasSpecialCharacters(reason)) {
                        mCustomReasonEditText.setError(getString(R.string.error_must_not_contain_special_char));
                        return;
                    }
                }
                // Withdrawal is reported only when the checkbox was shown, so a hidden checkbox
                // always yields false.
                if (mCanWithdrawConsent) {
                    withdrawConsent = mWithdrawConsentCheckbox.isChecked();
                }

                DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("decline_to_sign", "ok", null, null);
                // The dialog stays open here; closing it after a decline is up to the delegate.
                getInterface().declineToSignDeclined(DeclineToSignDialogFragment.this, reason, withdrawConsent);
            }
        });
        Button cancelButton = view.findViewById(R.id.decline_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("decline_to_sign", "cancel", null, null);
                getInterface().declineToSignCanceled(DeclineToSignDialogFragment.this);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getDialog returns null when the fragment is embedded instead of shown as a dialog, and
        // then the title and outside-touch settings are skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setTitle(R.string.Signing_DeclineToSign);
            // Touches outside do not close the dialog, so it can only be left through confirm,
            // cancel or back.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Implemented by the host; confirm and cancel reach it through getInterface, which the
     * constructor ties to this interface.
     */
    public interface DeclineToSignDelegate {
        void declineToSignDeclined(DeclineToSignDialogFragment fragment, String reason, boolean withdrawConsent);
        void declineToSignCanceled(DeclineToSignDialogFragment fragment);
    }
}
