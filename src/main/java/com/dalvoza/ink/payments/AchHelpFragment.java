/*
 * Shows the bank-account help screen and hands a tap on its finish button to the host's
 * AchHelpListener.onFinish; it keeps no state and takes no arguments, so newInstance only calls
 * the constructor.
 */
package com.dalvoza.ink.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.R;

public class AchHelpFragment extends DSFragment<AchHelpFragment.AchHelpListener> implements View.OnClickListener
{
    public static final String TAG = "a";

    public AchHelpFragment()
    {
        // The listener class goes to the DSFragment base, and getInterface is typed as
        // AchHelpListener here.
        super(AchHelpListener.class);
    }

    public static AchHelpFragment newInstance()
    {
        return new AchHelpFragment();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Only the finish button registers this fragment as its click listener, so every other id
        // is ignored.
        if(id == R.id.ach_help_finish_btn)
        {
            getInterface().onFinish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_payments_bank_account_help, container, false);

        // Link click listener
        Button backBtn = v.findViewById(R.id.ach_help_finish_btn);
        backBtn.setOnClickListener(this);
        return v;
    }

    interface AchHelpListener
    {
        void onFinish();
    }
}
