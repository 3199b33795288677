/*
 * Decides from two persisted counters when to ask the user to share or rate the app, and shows the
 * matching dialog. incrementShareCounterAndShow adds to both counters, chooses rate, share or
 * nothing, and writes both counters back. newInstance stores the chosen type as an enum ordinal,
 * onCreate reads it back, and onCreateDialog builds that type's buttons, whose handlers write
 * reset or sentinel values into the same ISharing store to steer later increments. Each outcome
 * calls the delegate's shareAndRateFinished, and onDismiss calls it too, so one dialog can report
 * more than once, for example after a button press followed by its dismissal.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.persistence.ISharing;
import com.dalvoza.persistence.ObjectPersistenceFactory;

public class ShareAndRateDialogFragment
    extends DSDialogFragment<ShareAndRateDialogFragment.ShareAndRateDelegate>
{
    /**
     * The rate prompt is due once the stored rating counter plus the increment reaches 2, and it
     * is checked before the share prompt.
     */
    private static final int RATE_THRESHOLD = 2;
    /**
     * The share prompt is due at 4. After a rate prompt a non-negative share counter is set to -4,
     * so it needs 8 increments of 1 to come due again.
     */
    private static final int SHARE_THRESHOLD = 4;

    /**
     * Request code for the store activity; onActivityResult turns its return into
     * shareAndRateFinished.
     */
    private static final int REQUEST_RATE = 0;

    public static final String TAG = ShareAndRateDialogFragment.class.getSimpleName();
    /**
     * Argument key holding the ordinal of ShareAndRateType.
     */
    private static final String PARAM_TYPE = TAG + ".Type";

    private ShareAndRateType mShareAndRateType;

    public enum ShareAndRateType
    {
        SHARE,
        RATE
    }

    /**
     * Only the ordinal is stored and onCreate indexes values() with it, so reordering the enum
     * changes which dialog appears.
     */
    public static ShareAndRateDialogFragment newInstance(ShareAndRateType type)
    {
        ShareAndRateDialogFragment sar = new ShareAndRateDialogFragment();
        Bundle b = new Bundle();
        b.putInt(PARAM_TYPE, type.ordinal());

        sar.setArguments(b);

        return sar;
    }

    /**
     * Updates the counters with the same resets as a shown prompt, but shows nothing because the
     * manager is null, and drops the returned flag.
     */
    public static void incrementShareCounter(Context context, int by)
    {
        incrementShareCounterAndShow(context, by, null);
    }

    public static boolean incrementShareCounterAndShow(Context context, int by,
                                                       FragmentManager fragmentManager)
    {
        ISharing b = ObjectPersistenceFactory.buildISharing(context);
        // Both counters grow by the same amount, which may be negative or zero.
        int counter = b.getSharingRequestCount();
        counter += by;
        int rateCriteria = b.getRatingRequestCount();
        rateCriteria += by;

        boolean show = true;
        // Example: stored share 3 and rate 1 with by 1 give rate 2, so the rate branch runs and
        // share 4 becomes -4. The rate counter is saved as 2, so it stays due until the rate
        // dialog's Yes or Never stores Integer.MIN_VALUE.
        if (rateCriteria >= RATE_THRESHOLD)
        {
            // A share counter that is already negative, such as -2 after "not now" or
            // Integer.MIN_VALUE after "never" plus increments, keeps its value.
            if (counter >= 0)
            {
                counter = -SHARE_THRESHOLD;
            }

            // With no manager the counters still change and the method still returns true.
            if (fragmentManager != null)
            {
                ShareAndRateDialogFragment.newInstance(ShareAndRateType.RATE)
                        .showAllowingStateLoss(fragmentManager, TAG);
            }
        }
        else if (counter >= SHARE_THRESHOLD)
        {
            // The share counter returns to 0 whatever the rating counter holds, also after a
            // finished rating.
            counter = 0;

            if (fragmentManager != null)
            {
                ShareAndRateDialogFragment.newInstance(ShareAndRateType.SHARE)
                        .showAllowingStateLoss(fragmentManager, TAG);
            }
        }
        else
        {
            // False only when neither threshold is reached.
            show = false;
        }

        // Both counters are written on every call, including calls that show nothing.
        b.setSharingRequestCount(counter);
        b.setRatingRequestCount(rateCriteria);

        // True means a prompt was due, whether or not one could be shown.
        return show;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the store launch is handled; returning from it by any result finishes the flow for
        // the delegate.
        switch (requestCode)
        {
            case REQUEST_RATE:
                getInterface().shareAndRateFinished(ShareAndRateDialogFragment.this);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ShareAndRateDialogFragment()
    {
        super(ShareAndRateDelegate.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            // A missing key gives 0, which is SHARE. Without any arguments the type stays null,
            // and onCreateDialog cannot switch on it, so instances must come from newInstance.
            mShareAndRateType = ShareAndRateType.values()[args.getInt(PARAM_TYPE, 0)];
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog dialog = null;

        switch(mShareAndRateType)
        {
            case SHARE:
                // Share prompt: Yes shares, "not now" postpones, and "never" stops future share
                // prompts.
                dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.Signing_activity_share_dialog_title)
                    .setMessage(R.string.Sharing_dialog_question)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ((DSActivity) getActivity()).shareDocuSign();

                            DSAnalyticsUtil
                                    .getTrackerInstance(getActivity())
                                    .sendEvent("DSActivity", "share", "yes", null);

                            // The delegate is notified here, and again by onDismiss once
                            // dialog.dismiss() closes the dialog.
                            getInterface().shareAndRateFinished(ShareAndRateDialogFragment.this);
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton(R.string.Sharing_dialog_notnow, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Stores -2 (the negative of 4 / 2), so with increments of 1 the share
                            // prompt is due again after 6 calls unless the rate branch takes
                            // precedence.
                            ObjectPersistenceFactory
                                    .buildISharing(getActivity().getApplication())
                                    .setSharingRequestCount(-SHARE_THRESHOLD/2);

                            DSAnalyticsUtil
                                    .getTrackerInstance(getActivity())
                                    .sendEvent("DSActivity", "share", "not_now", null);

                            getInterface().shareAndRateFinished(ShareAndRateDialogFragment.this);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.General_Never, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Integer.MIN_VALUE needs over two billion unit increments before it
                            // reaches 4 again.
                            ObjectPersistenceFactory
                                    .buildISharing(getActivity().getApplication())
                                    .setSharingRequestCount(Integer.MIN_VALUE);

                            DSAnalyticsUtil
                                    .getTrackerInstance(getActivity())
                                    .sendEvent("DSActivity", "share", "never", null);

                            getInterface().shareAndRateFinished(ShareAndRateDialogFragment.this);
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        // Cancelling with back leaves both counters as
                        // incrementShareCounterAndShow stored them.
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            getInterface().shareAndRateFinished(ShareAndRateDialogFragment.this);
                        }
                    })
                    .create();
                break;

            case RATE:
                // Rate prompt: Yes opens the store page, "not now" leaves the counters alone, and
                // "never" stops future rate prompts.
                dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.Signing_activity_rate_dialog_title)
                    .setMessage(R.string.Signing_activity_rate_dialog_question)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                    {
                        // Left empty so the builder still creates the button; onStart replaces the
                        // button's click handler, so a tap runs that code and doesn't dismiss the
                        // dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    })
                    .setNeutralButton(R.string.Sharing_dialog_notnow, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // No counter is changed, so the next increment that leaves the rating
                            // counter at 2 or more prompts again.
                            DSAnalyticsUtil
                                    .getTrackerInstance(getActivity())
                                    .sendEvent("DSActivity", "rate", "not_now", null);

                            getInterface().shareAndRateFinished(ShareAndRateDialogFragment.this);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.General_Never, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ObjectPersistenceFactory
                                    .buildISharing(getActivity().getApplication())
                                    .setRatingRequestCount(Integer.MIN_VALUE);

                            DSAnalyticsUtil
                                    .getTrackerInstance(getActivity())
                                    .sendEvent("DSActivity", "rate", "never", null);

                            getInterface().shareAndRateFinished(ShareAndRateDialogFragment.this);
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            getInterface().shareAndRateFinished(ShareAndRateDialogFragment.this);
                        }
                    })
                    .create();
                break;
        }

        // A tap outside can't close the dialog; only a button or back can.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // getButton returns the button only after the dialog has been created, which is why the
        // handler is attached here and not in onCreateDialog.
        if (mShareAndRateType == ShareAndRateType.RATE)
        {
            AlertDialog d = (AlertDialog) getDialog();
            if (d != null)
            {
                Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positiveButton != null)
                {
                    positiveButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Rating is marked done before the store opens, so the rate prompt
                            // won't come back even if the user leaves the store without rating.
                            ObjectPersistenceFactory
                                    .buildISharing(getActivity().getApplication())
                                    .setRatingRequestCount(Integer.MIN_VALUE);

                            DSAnalyticsUtil
                                    .getTrackerInstance(getActivity())
                                    .sendEvent("DSActivity", "rate", "yes", null);

                            // The dialog stays open during the store visit; onActivityResult with
                            // REQUEST_RATE notifies the delegate on return.
                            ShareAndRateDialogFragment.this.startActivityForResult(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.dalvoza.ink")
                                    ), REQUEST_RATE);
                        }
                     });
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Skips the delegate when getInterface returns null.
        if (getInterface() != null)
        {
            getInterface().shareAndRateFinished(ShareAndRateDialogFragment.this);
        }

        super.onDismiss(dialog);
    }

    public interface ShareAndRateDelegate
    {
        /**
         * Called once the dialog's flow ends by a button, by cancel, by dismissal or by returning
         * from the store.
         */
        void shareAndRateFinished(ShareAndRateDialogFragment dialog);
    }
}
