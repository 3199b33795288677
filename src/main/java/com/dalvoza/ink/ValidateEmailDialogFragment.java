/*
 * Shows a dialog where the user confirms or edits an email address, prefilled with a guess passed
 * through newInstance. The guess travels in the fragment arguments, is read back in onCreate and
 * placed into the field in onCreateView. Pressing done checks the text with
 * detectProblemWithEmail: a non-null result is shown as a toast and the dialog stays open,
 * otherwise the address goes to the IValidateEmail callback and the dialog closes.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * A dialog fragment which contains an email edit field, and a done and cancel button.  The parent is
 * expected to implement the IValidateEmail interface, which will be called back when the "done" button is hit.
 */
public class ValidateEmailDialogFragment extends AuthenticationFragment<ValidateEmailDialogFragment.IValidateEmail> {
    private String mEmailGuess;
    private EditText mEmail;

    /**
     * Key under which newInstance stores the guess and onCreate reads it back.
     */
    private final static String PARAM_EMAIL = "email";


    /**
     * Keeping the guess in the arguments rather than a field lets it come back when the system
     * recreates the fragment.
     */
    public static ValidateEmailDialogFragment newInstance(String emailGuess) {
        ValidateEmailDialogFragment vedf = new ValidateEmailDialogFragment();

        Bundle bun = new Bundle();
        bun.putString(PARAM_EMAIL, emailGuess);
        vedf.setArguments(bun);
        return vedf;
    }

    public ValidateEmailDialogFragment() {
        // Hands the superclass the callback type; getInterface in the done handler returns that
        // same type.
        super(IValidateEmail.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, mEmailGuess stays null and the email field starts empty.
        if (null != args) {
            mEmailGuess = args.getString(PARAM_EMAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.ValidateEmail_title);

        View ret = inflater.inflate(R.layout.login_validateemail, container, false);
        mEmail = ret.findViewById(R.id.login_validateemail_email);
        mEmail.setText(mEmailGuess);

        Button cancel = ret.findViewById(R.id.validate_email_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dismiss();
            }
        });

        Button done = ret.findViewById(R.id.validate_email_done);
        done.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String emailAddress = mEmail.getText().toString();

                // A null result means the address passed the check; only then does the callback
                // run, before dismiss.
                String prob = detectProblemWithEmail(emailAddress);
                if (null != prob) {
                    Toast.makeText(getActivity(), prob, Toast.LENGTH_SHORT).show();
                } else {
                    getInterface().enteredEmail(emailAddress);
                    dismiss();
                }
            }
        });

        return ret;
    }

    public interface IValidateEmail {
        void enteredEmail(String emailAddress);
    }

}
