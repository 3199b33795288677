/*
 * Dialog fragment that lets the user pick how to create a signature or initials: by drawing, by
 * camera, or by import. The type and a current-user flag travel through the fragment arguments, so
 * they survive recreation. Draw and camera clicks pass the type to the host and dismiss the
 * dialog. Cancelling tells the host the adoption was cancelled, and stopping without any click
 * releases the host's chaining.
 */
package com.dalvoza.ink;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.common.DSDialogFragment;

import java.util.Locale;

/**
 * Presents the choices for the user to create a new signature
 */
public class ChooseCaptureMethodDialogFragment extends DSDialogFragment<ChooseCaptureMethodDialogFragment.IChooseCaptureMethod>
    implements View.OnClickListener
{
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_CURRENT = "current";
    public static final String TAG = "com.dalvoza.ink.ChooseCaptureMethodDialogFragment";

    private SignatureType mType;
        
    private boolean mIsCurrentUser;
    
    /**
     * Set by any button click, so onStop can tell a choice apart from the dialog simply going
     * away.
     */
    private boolean m_Selected = false;
    
    public ChooseCaptureMethodDialogFragment()
    {
        super(IChooseCaptureMethod.class);
    }

    public static ChooseCaptureMethodDialogFragment newInstance(SignatureType type)
    {
        return newInstance(type, false);
    }
    
    public static ChooseCaptureMethodDialogFragment newInstance(SignatureType type, boolean isCurrentUser)
    {
        ChooseCaptureMethodDialogFragment ccm = new ChooseCaptureMethodDialogFragment();

        Bundle args = new Bundle();
        // The type is stored as a string and turned back into the enum in onCreate.
        args.putString(PARAM_TYPE, type.toString());
        args.putBoolean(PARAM_CURRENT, isCurrentUser);
        ccm.setArguments(args);
        
        return ccm;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Setting the style in onCreate applies it before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Theme_DocuSign_Light_Dialog_WithNoTitle);
        
        Bundle args = getArguments();
        
        if(args != null)
        {
            mType = SignatureType.valueOf(args.getString(PARAM_TYPE));
            mIsCurrentUser = args.getBoolean(PARAM_CURRENT);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.choose_signature_type_fragment, container, false);
        
        TextView title = layout.findViewById(R.id.choose_signature_type_title);
        Button draw = layout.findViewById(R.id.choose_signature_type_draw);
        Button camera = layout.findViewById(R.id.choose_signature_type_camera);
        Button imp = layout.findViewById(R.id.choose_signature_type_import);
        
        draw.setOnClickListener(this);
        camera.setOnClickListener(this);
        imp.setOnClickListener(this);

        // A type that is neither signature nor initials leaves an empty word in every label.
        String type = "";
        if (mType == SignatureType.SIGNATURE)
        {
            type = getString(R.string.Signing_Signature);
        }
        else if (mType == SignatureType.INITIALS)
        {
            type = getString(R.string.Identity_initials);
        }
        
        // The same lower-cased type word is put into the title and into all three button texts.
        title.setText(getString(R.string.ChooseSignature_type_title, type.toLowerCase(Locale.getDefault())));
        draw.setText(getString(R.string.General_Signature_DrawYour, type.toLowerCase(Locale.getDefault())));
        camera.setText(getString(R.string.ChooseSignature_type_camera, type.toLowerCase(Locale.getDefault())));
        imp.setText(getString(R.string.ChooseSignature_type_import, type.toLowerCase(Locale.getDefault())));
        
        // The camera choice is hidden on devices that do not report a camera.
        boolean hasCamera = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        
        camera.setVisibility(hasCamera ? View.VISIBLE : View.GONE);
        
        // Import is offered only when the dialog was created for the current user.
        imp.setVisibility(mIsCurrentUser ? View.VISIBLE : View.GONE);
        
        return layout;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // The host is told about the cancellation before the superclass handles it.
        getInterface().adoptCanceled();
        super.onCancel(dialog);
    }
    
    @Override
    public void onClick(View v)
    {
        // Marked before dispatch, so onStop will not release chaining after any button press.
        m_Selected = true;
        
        switch(v.getId())
        {
            case R.id.choose_signature_type_draw:
                getInterface().drawSignature(mType);
                dismiss();
                break;
            case R.id.choose_signature_type_camera:
                getInterface().captureSignature(mType);
                dismiss();
                break;
            default: 
                break;
        }
    }

    
    @Override
    public void onStop()
    {
        // Stopping without a choice, for example after a cancel or leaving the screen, tells the
        // host to stop chaining.
        if(!m_Selected)
        {
            // Release any chaining in the Parent
            getInterface().setChaining(false);
        }
                
        super.onStop();
    }
    
    public static interface IChooseCaptureMethod
    {   
        public abstract void drawSignature(SignatureType signatureType);
        
        public abstract void captureSignature(SignatureType signatureType);
        
        public abstract void adoptCanceled();
        
        public abstract void setChaining(boolean chaining);
    }
    
}
