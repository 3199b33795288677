package com.dalvoza.ink.offline;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.TabView;

import app.envelope.AppLog;

/**
 * Hosts the offline signing of one recipient at a time: the document (an OfflineSigningFragment2
 * child), the text entry field for the focused text tab, and the action button that moves to the
 * next field, finishes the recipient, or, while no recipient is loaded, asks the host for a signer
 * (or syncs the envelope once the session may sync). It also feeds the signer's location to the
 * document fragment.
 */
public class OfflineTaggingFragment extends DSFragment<OfflineTaggingFragment.OfflineFragmentHost> implements LocationListener
{
    public static final String TAG = OfflineTaggingFragment.class.getSimpleName();
    public static final String OFFLINE_TAGGING_FRAGMENT_TAG = TAG + ".fragment";

    /**
     * The activity that holds this fragment.
     */
    public interface OfflineFragmentHost
    {
        /** No recipient is loaded and the user asks to pick the next signer. */
        void onRequestTagging();

        /** A recipient was loaded in the fragment. */
        void onRecipientSelected(Recipient recipient);

        /** The user tapped finish for the recipient. */
        void trackTappingFinishSigning(Recipient recipient);
    }

    private ParcelUuid envelopeId;
    private OfflineSigningFragment2 signingFragment;
    private Recipient currentRecipient;
    /** The last recipient loaded, kept after the reset so that a sync can close the session with it. */
    private Recipient lastRecipient;
    private boolean noTagsShown;
    private boolean taggingEnabled = true;
    private boolean finishShown;
    private boolean canSync;
    private int pageNumber;
    private int pageOffset;
    private boolean locationUpdatesStarted;

    private Button actionButton;
    private TextView entryField;
    private TextView statusText;
    private TabView.CustomTextView focusedTextView;

    public OfflineTaggingFragment()
    {
        super(OfflineFragmentHost.class);
    }

    public static OfflineTaggingFragment newInstance(ParcelUuid envelopeId)
    {
        OfflineTaggingFragment fragment = new OfflineTaggingFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        envelopeId = getArguments().getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.ds_offline_signing_fragment, container, false);

        actionButton = view.findViewById(R.id.bottom_toolbar_action);
        entryField = view.findViewById(R.id.bottom_toolbar_text_field_entry);
        statusText = view.findViewById(R.id.bottom_toolbar_powered_by_text);

        actionButton.setOnClickListener(v -> onActionClicked());

        // What is typed in the entry field goes to the focused text tab.
        entryField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (focusedTextView != null && entryField.getVisibility() == View.VISIBLE && !s.toString().contentEquals(focusedTextView.getText()))
                {
                    focusedTextView.onUserTextEntered(s.toString());
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        signingFragment = (OfflineSigningFragment2) getChildFragmentManager().findFragmentByTag(OfflineSigningFragment2.TAG);
        if (signingFragment == null)
        {
            // The document fragment only keeps the envelope id; it loads the envelope itself.
            Envelope envelope = new TempEnvelope();
            envelope.setID(envelopeId.getUuid());
            signingFragment = OfflineSigningFragment2.newInstance(envelope);
            getChildFragmentManager().beginTransaction().replace(R.id.pdf_document_view_pdf_view, signingFragment, OfflineSigningFragment2.TAG).commit();
        }

        updateActionButton();
    }

    private void onActionClicked()
    {
        if (!taggingEnabled)
        {
            return;
        }

        if (currentRecipient == null)
        {
            // No recipient loaded: sync once the session may sync, else pick the next signer.
            if (canSync && lastRecipient != null)
            {
                signingFragment.finishSigningSession(lastRecipient);
            }
            else
            {
                getInterface().onRequestTagging();
            }
        }
        else if (finishShown)
        {
            getInterface().trackTappingFinishSigning(currentRecipient);
            submitTagging();
        }
        else
        {
            signingFragment.goToNextField();
        }
    }

    private void updateActionButton()
    {
        if (actionButton == null)
        {
            return;
        }

        actionButton.setEnabled(taggingEnabled);

        if (currentRecipient == null)
        {
            actionButton.setText(canSync ? R.string.Offline_SyncNowTitle : R.string.ds_offline_signing_select_signer);
            statusText.setText(getString(R.string.SigningOffline_signers_now_and_waiting, pageNumber, pageOffset));
        }
        else
        {
            actionButton.setText(finishShown ? R.string.General_Finish : R.string.General_Next);
            statusText.setText(currentRecipient.getName());
        }
    }

    public void setTaggingEnabled(boolean enabled)
    {
        taggingEnabled = enabled;
        if (entryField != null)
        {
            entryField.setEnabled(enabled);
        }
        updateActionButton();
    }

    public boolean getNoTagsShown()
    {
        return noTagsShown;
    }

    public void setNoTagsShown(boolean noTagsShown)
    {
        this.noTagsShown = noTagsShown;
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
        updateActionButton();
    }

    public void setPageOffset(int pageOffset)
    {
        this.pageOffset = pageOffset;
        updateActionButton();
    }

    public Recipient getCurrentRecipient()
    {
        return currentRecipient;
    }

    /**
     * Loads the recipient in the document without telling the host.
     */
    public void setRecipient(Recipient recipient)
    {
        currentRecipient = recipient;
        if (recipient != null)
        {
            lastRecipient = recipient;
            signingFragment.setRecipient(recipient);
            setTaggingEnabled(true);
        }
        else
        {
            updateActionButton();
        }
    }

    /**
     * Loads the recipient and tells the host, which refreshes its title for it.
     */
    public void setRecipientAndNotify(Recipient recipient)
    {
        setRecipient(recipient);
        if (recipient != null)
        {
            getInterface().onRecipientSelected(recipient);
        }
    }

    /**
     * Back to the signer choice: the document's per-recipient state goes and no recipient is
     * loaded. With no recipient started (the screen just opened) there is nothing to reset: the
     * document's own load, still to draw, needs its palette.
     */
    public void resetForSignerSelection()
    {
        if (currentRecipient != null && signingFragment != null && signingFragment.getView() != null)
        {
            signingFragment.resetSigningState();
        }
        currentRecipient = null;
        finishShown = false;
        hideEntryField();
        updateActionButton();
    }

    /**
     * Lets the host's next prepareSigning run its base preparation again, and goes back to the
     * signer choice.
     */
    public void clearNoTagsAndRefresh()
    {
        noTagsShown = false;
        resetForSignerSelection();
    }

    /**
     * Shows the signer choice; once canSync holds, the action button syncs the envelope instead.
     */
    public void refreshSignerList(boolean canSync)
    {
        this.canSync = canSync;
        resetForSignerSelection();
    }

    public void submitTagging()
    {
        hideEntryField();
        signingFragment.submitOfflineSigning();
    }

    public void showFinishLabel()
    {
        finishShown = true;
        updateActionButton();
    }

    public void showNextLabel()
    {
        finishShown = false;
        updateActionButton();
    }

    public boolean isEntryFieldVisible()
    {
        return entryField != null && entryField.getVisibility() == View.VISIBLE;
    }

    /**
     * A focused text tab opens the entry field with its text; losing focus closes it.
     */
    public void onTextFocusChanged(boolean hasFocus, TabView.CustomTextView textView)
    {
        if (hasFocus && textView != null)
        {
            focusedTextView = textView;
            if (entryField != null)
            {
                entryField.setText(textView.getText());
                entryField.setVisibility(View.VISIBLE);
                entryField.requestFocus();
            }
        }
        else
        {
            hideEntryField();
        }
    }

    private void hideEntryField()
    {
        focusedTextView = null;
        if (entryField != null)
        {
            entryField.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the location permission, which the host asks for before it calls this.
     */
    public void startLocationUpdates()
    {
        LocationManager locationManager = getActivity() != null ? (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE) : null;
        if (locationManager == null || locationUpdatesStarted)
        {
            return;
        }

        try
        {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 60000L, 50f, this);
            locationUpdatesStarted = true;
        }
        catch (SecurityException e)
        {
            AppLog.logErrorThrowable(TAG, "Location permission missing for location updates", e);
        }
    }

    public void stopLocationUpdates()
    {
        LocationManager locationManager = getActivity() != null ? (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE) : null;
        if (locationManager != null && locationUpdatesStarted)
        {
            locationManager.removeUpdates(this);
            locationUpdatesStarted = false;
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        if (signingFragment != null)
        {
            signingFragment.setLocation(location);
        }
    }
}
