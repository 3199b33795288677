/*
 * A dialog that lets the user choose how to make a signature or initials: draw it, or photograph
 * it when a camera is present. The factory methods put the type and a continuing flag into
 * arguments, which onCreate reads; onCreateView then picks the title, draw text and optional
 * message by type. Picking an option sets optionChosen, logs a Choose_Capture analytics event,
 * forwards the choice to the Listener and dismisses, while the cancel link or a back-press cancel
 * calls adoptCanceled. If the dialog stops with no option picked, the listener's chaining is
 * switched off.
 */
package com.dalvoza.ink;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.common.DSUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChooseSignatureTypeDialog extends DSDialogFragment<ChooseSignatureTypeDialog.Listener> implements View.OnClickListener {
    // Initials or signature
    private SignatureType signatureType;

    // Whether a continuation message is shown
    private boolean continuing;

    // Whether an option was chosen; if not, chaining is turned off on stop
    private boolean optionChosen = false;

    public ChooseSignatureTypeDialog() {
        super(Listener.class);
    }

    /**
     * Unlike onCancel, this path closes the dialog itself with dismiss after telling the listener.
     */
    private void onCancelClick(View view) {
        getInterface().adoptCanceled();
        dismiss(); // hide dialog
    }

    public static ChooseSignatureTypeDialog newInstance(SignatureType type) {
        return newInstanceWithContinue(type, false);
    }

    /**
     * The type goes in as its enum constant name, which onCreate turns back with valueOf;
     * isContinuing false gives the plain variant used by newInstance.
     */
    public static ChooseSignatureTypeDialog newInstanceWithContinue(SignatureType type, boolean isContinuing) {
        ChooseSignatureTypeDialog dialog = new ChooseSignatureTypeDialog();
        Bundle args = new Bundle();
        args.putString("type", type.toString());
        args.putBoolean("continue", isContinuing);
        dialog.setArguments(args);
        return dialog;
    }

    private void trackSignatureChoice(String capturePath, SignatureType signatureType) {
        Map<AnalyticsProperty, String> properties = new HashMap<>();
        properties.put(AnalyticsProperty.Adoption_Method, capturePath);
        properties.put(AnalyticsProperty.Signature_Type, signatureType.name().toLowerCase(Locale.ROOT));
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Choose_Capture, FeatureArea.Signing, properties);
    }

    /**
     * Runs for back press or touch outside; the listener hears adoptCanceled before the base class
     * handles the cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        getInterface().adoptCanceled();
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View view) {
        // Set before the switch, so any click routed here counts as a choice and onStop leaves
        // chaining alone.
        optionChosen = true;
        // Only the draw button and, when shown, the camera button use this listener; the cancel
        // link has its own handler.
        switch (view.getId()) {
            case R.id.choose_signature_type_draw:
                trackSignatureChoice("Draw", signatureType);
                getInterface().drawSignature(signatureType);
                dismiss();
                break;

            case R.id.choose_signature_type_camera:
                trackSignatureChoice("Take Photo", signatureType);
                getInterface().captureSignature(signatureType);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.Theme_DocuSign_Light_Dialog_WithNoTitle);

        Bundle args = getArguments();
        // Without arguments signatureType stays null, and onCreateView then shows the initials
        // texts.
        if (args != null) {
            // valueOf throws when the stored string is not a constant name, and getString gives
            // null when the key is missing.
            signatureType = SignatureType.valueOf(args.getString("type"));
            continuing = args.getBoolean("continue");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_signature_type_fragment, container, false);

        TextView title = view.findViewById(R.id.choose_signature_type_title);
        TextView drawButton = view.findViewById(R.id.choose_signature_type_draw);
        TextView cameraButton = view.findViewById(R.id.choose_signature_type_camera);
        TextView cancelButton = view.findViewById(R.id.cancelLink);

        drawButton.setOnClickListener(this);
        // Any type other than SIGNATURE, null included, gets the initials title and draw text.
        if (signatureType == SignatureType.SIGNATURE) {
            title.setText(R.string.ChooseSignature_signature_title);
            drawButton.setText(R.string.Draw_signature_title);
        } else {
            title.setText(R.string.ChooseSignature_initials_title);
            drawButton.setText(R.string.Draw_initials_title);
        }
        // The message view is shown only in continuing mode; otherwise its layout visibility is
        // left as inflated.
        if (continuing) {
            TextView message = view.findViewById(R.id.choose_signature_type_message);
            message.setVisibility(View.VISIBLE);
            message.setText(
                            (signatureType == SignatureType.SIGNATURE)
                                ? R.string.ChooseSignature_type_signature_message
                                : R.string.ChooseSignature_type_initials_message
                            );
        }
        cancelButton.setOnClickListener(this::onCancelClick);

        // Without a context or a camera the button is hidden and gets no listener, so
        // captureSignature can only come from a visible button.
        if (getContext() != null && DSUtil.isCameraAvailable(getContext())) {
            cameraButton.setText(R.string.ChooseSignature_type_camera);
            cameraButton.setOnClickListener(this);
        } else {
            cameraButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStop() {
        // onStop also runs when the dialog only goes to the background before a choice, and
        // chaining is then turned off too.
        if (!optionChosen) {
            getInterface().setChaining(false);
        }
        super.onStop();
    }

    /**
     * Callbacks the host must implement; each option click calls exactly one of drawSignature or
     * captureSignature.
     */
    public interface Listener {
        void adoptCanceled();

        void setChaining(boolean chaining);

        void drawSignature(SignatureType type);

        void captureSignature(SignatureType type);
    }
}
