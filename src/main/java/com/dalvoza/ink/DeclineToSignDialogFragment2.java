package com.dalvoza.ink;

import android.os.Bundle;

import com.dalvoza.ink.signing.DSSigningApiDeclineOptions;

/**
 * The decline-to-sign dialog for hosts that implement {@link DeclineListener}. It shows the same
 * reasons, checks and buttons as {@link DeclineToSignDialogFragment}, and reports the choice to
 * the host's listener. It also carries whether a signature by standards (SBS) is pending.
 */
public class DeclineToSignDialogFragment2 extends DeclineToSignDialogFragment {
    public static final String TAG = DeclineToSignDialogFragment2.class.getSimpleName();
    private static final String PARAM_SBS_SIGNING = TAG + ".sbsSigning";

    public static DeclineToSignDialogFragment2 newInstanceWithSbsFlag(
            DSSigningApiDeclineOptions declineOptions, boolean sbsSigning) {
        DeclineToSignDialogFragment2 declineFragment = new DeclineToSignDialogFragment2();
        // The options go into the same arguments that DeclineToSignDialogFragment reads.
        Bundle args = DeclineToSignDialogFragment.newInstance(declineOptions).getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(PARAM_SBS_SIGNING, sbsSigning);
        declineFragment.setArguments(args);
        return declineFragment;
    }

    public DeclineToSignDialogFragment2() {
        super();
    }

    /**
     * @return true when the host opened the dialog while an SBS signing was pending.
     */
    public boolean isSbsSigning() {
        return getArguments() != null && getArguments().getBoolean(PARAM_SBS_SIGNING, false);
    }

    /**
     * The buttons of the base dialog report to a DeclineToSignDelegate; here they go on to the
     * host's DeclineListener, with this fragment as the dialog.
     */
    @Override
    public DeclineToSignDelegate getInterface() {
        Object host = getParentFragment() != null ? getParentFragment() : getActivity();
        final DeclineListener listener = (DeclineListener) host;
        if (listener == null) {
            return null;
        }
        return new DeclineToSignDelegate() {
            @Override
            public void declineToSignDeclined(DeclineToSignDialogFragment fragment, String reason, boolean withdrawConsent) {
                listener.onDeclineConfirmed(DeclineToSignDialogFragment2.this, reason, withdrawConsent);
            }

            @Override
            public void declineToSignCanceled(DeclineToSignDialogFragment fragment) {
                listener.onDeclineCancelled(DeclineToSignDialogFragment2.this);
            }
        };
    }

    public interface DeclineListener {
        void onDeclineConfirmed(DeclineToSignDialogFragment2 dlg, String reason, boolean withdrawConsentIfDeclining);

        void onDeclineCancelled(DeclineToSignDialogFragment2 dlg);
    }
}
