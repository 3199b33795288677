/*
 * Fragment editing the subject and email message of the envelope the host supplies through
 * IBuildEnvelopeMessaging. onCreateView copies the envelope's subject and blurb into two text
 * fields, and onSaveInstanceState writes the current text back into that envelope. The getters,
 * setters and hideKeyboard use the fields directly, so they need onCreateView to have run first.
 */
package com.dalvoza.ink;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSFragment;

public class BuildEnvelopeMessagingFragment extends DSFragment<BuildEnvelopeMessagingFragment.IBuildEnvelopeMessaging>
{
    public static final String TAG = "com.dalvoza.ink.BuildEnvelopeMessagingFragment";

    private EditText mSubject;
    private EditText mMessage;

    static BuildEnvelopeMessagingFragment newInstance()
    {
        return new BuildEnvelopeMessagingFragment();
    }

    public BuildEnvelopeMessagingFragment() {
        super(IBuildEnvelopeMessaging.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.recipients_message, container, false);

        mSubject = v.findViewById(R.id.send_subject);
        mMessage = v.findViewById(R.id.send_message);

        // With no envelope, or a null subject or blurb, the fields keep the layout's initial text.
        Envelope env = getInterface().getEnvelope();
        if(env != null)
        {
            if(env.getSubject() != null)
                mSubject.setText(env.getSubject());

            if(env.getEmailBlurb() != null)
                mMessage.setText(env.getEmailBlurb());
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        Envelope env = getInterface().getEnvelope();
        // The fragment can be saved before its view exists, leaving the fields null; then the
        // envelope is left unchanged rather than overwritten.
        if(env != null && mSubject != null && mMessage != null)
        {
            env.setSubject(mSubject.getText().toString());
            env.setEmailBlurb(mMessage.getText().toString());
        }

        super.onSaveInstanceState(outState);
    }

    public String getSubject()
    {
        return mSubject.getText().toString();
    }

    public void setSubject(String subject)
    {
        mSubject.setText(subject);
    }

    public String getMessage()
    {
        return mMessage.getText().toString();
    }

    public void setMessage(String message)
    {
        mMessage.setText(message);
    }

    public void hideKeyboard()
    {
        // Each field's window token is passed in turn, so the keyboard is dismissed whichever
        // field opened it; with no input service nothing happens.
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
        {
            inputMethodManager.hideSoftInputFromWindow(mSubject.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(mMessage.getWindowToken(), 0);
        }
    }

    public interface IBuildEnvelopeMessaging
    {
        Envelope getEnvelope();
    }
}
