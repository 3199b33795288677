package com.dalvoza.ink;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;

import java.util.Calendar;

/**
 * Sends an envelope made from a template. The template's envelope arrives through the envelope
 * cache (set by the templates list or the template preview); {@link TemplateReviewFragment} shows
 * its recipients, subject and message, and its send button comes back to {@link #sendClicked()}.
 * Leaving the screen reports RESULT_CANCELED to the templates list.
 */
public class BuildTemplateActivity extends BuildActivity implements TemplateReviewFragment.EnvelopeHost,
        TemplateRecipientListFragment.ITemplateRecipient
{
    public static final String TAG = BuildTemplateActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (savedInstanceState == null)
        {
            // The template's envelope becomes the envelope that BuildActivity builds on.
            Envelope template = DSApplication.getInstance().getEnvelopeCache().getEnvelope();
            if (template != null)
            {
                DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(template);
            }
        }
        super.onCreate(savedInstanceState);
        if (isFinishing())
        {
            return;
        }

        if (savedInstanceState == null)
        {
            Fragment fragment = TemplateReviewFragment.newInstance(m_Envelope);
            setCurrentFragmentForActivity(fragment, TemplateReviewFragment.TAG, android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public DSActivity getImplementingActivity()
    {
        return this;
    }

    @Override
    public Envelope getEnvelope()
    {
        return m_Envelope;
    }

    @Override
    public boolean isSendEnabled()
    {
        return isSendable();
    }

    @Override
    public boolean isTemplateSendable()
    {
        return isSendable();
    }

    @Override
    protected boolean isSendable()
    {
        return m_Envelope != null && !m_Envelope.getRecipients().isEmpty() && !m_Envelope.getTaggableRecipients().isEmpty();
    }

    @Override
    public void sendClicked()
    {
        sendClicked(false);
    }

    /**
     * Marks the envelope sent and uploads it. When the user is one of its signers, the user's
     * signature is checked first and {@link #signatureChecked()} uploads it.
     */
    @Override
    public void sendClicked(boolean skipSendReviewPage)
    {
        if (!isSendable())
        {
            Toast.makeText(getApplicationContext(), R.string.BuildEnvelope_at_least_one_signer, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!DSApplication.getInstance().isConnectedThrowToast())
        {
            return;
        }
        m_Envelope.setStatus(Envelope.Status.SENT);
        m_Envelope.setSent(Calendar.getInstance().getTime());
        DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(m_Envelope);
        if (m_Envelope.canSignWithUser(mUser, true))
        {
            checkUserSignature();
        }
        else
        {
            uploadEnvelope(m_Envelope, false, getSendingFlow());
        }
    }

    @Override
    protected void backOut()
    {
        cancelAndFinish();
    }

    /**
     * Leaves without sending: the template's envelope leaves the cache and the caller hears
     * RESULT_CANCELED.
     */
    public void cancelAndFinish()
    {
        DSApplication.getInstance().getEnvelopeCache().setEnvelope(null);
        DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(null);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void closeAndOpenDocuments()
    {
        finishAndOpenDocuments();
    }

    protected void finishAndOpenDocuments()
    {
        DSApplication.getInstance().getEnvelopeCache().setEnvelope(null);
        finishAndOpenDocumentsList();
    }

    @Override
    protected String getSendingFlow()
    {
        return "Template";
    }
}
