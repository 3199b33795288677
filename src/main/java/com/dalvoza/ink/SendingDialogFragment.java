package com.dalvoza.ink;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalvoza.bizobj.Envelope;

/**
 * Tells the sender that the envelope went out. UploadActivity shows it after a send and dismisses
 * it itself when it leaves for home.
 */
public class SendingDialogFragment extends DialogFragment {

    public static final String TAG = SendingDialogFragment.class.getSimpleName();

    private Envelope envelope;

    public static SendingDialogFragment newInstance() {
        return new SendingDialogFragment();
    }

    public void setEnvelope(Envelope envelope) {
        this.envelope = envelope;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.Upload_DocumentSent);
        if (envelope != null && envelope.getSubject() != null) {
            builder.setMessage(envelope.getSubject());
        }
        return builder.create();
    }
}
