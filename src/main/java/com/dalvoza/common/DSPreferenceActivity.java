/*
 * Base preference activity whose error helpers pack a message, optional details and a
 * close-on-finish flag into a Bundle. They then pass it to the activity's dialog mechanism under
 * one of two negative dialog ids. The two-argument form always passes closeOnFinish as false.
 */
package com.dalvoza.common;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class DSPreferenceActivity extends SherlockPreferenceActivity
{
    // Activity request codes
    protected final static int REQUEST_FIRST_USER = 2;
    private final static int REQUEST_SHARE = 1;

    private final static int DIALOG_ERROR_DETAILS = -1;
    private final static int DIALOG_ERROR = -2;

    private final static String ERROR_MESSAGE_KEY = "message";
    private final static String ERROR_DETAILS_KEY = "details";
    private final static String ERROR_CLOSEONFINISH_KEY = "closeOnFinish";

    //----------------------------------------------------------------------
    // ErrorDialog methods
    //----------------------------------------------------------------------

    public void showErrorDialog(final CharSequence message, final CharSequence details)
    {
        showErrorDialog(message, details, false);
    }

    public void showErrorDialog(final CharSequence message, final CharSequence details, final boolean closeOnFinish)
    {
        final Bundle args = new Bundle();
        args.putCharSequence(ERROR_MESSAGE_KEY, message);
        args.putCharSequence(ERROR_DETAILS_KEY, details);
        args.putBoolean(ERROR_CLOSEONFINISH_KEY, closeOnFinish);
        // A null details value picks DIALOG_ERROR, so the details variant is only requested when
        // there are details to show.
        showDialog(details == null ? DIALOG_ERROR : DIALOG_ERROR_DETAILS, args);
    }
}
