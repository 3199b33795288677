package com.dalvoza.ink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.models.BuildEnvelopeActivityViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an envelope in steps: its documents, then its recipients and message, then the tagging
 * of the recipients' fields, and last the upload. The envelope is the application's current
 * envelope, so a draft opened from the documents list ("BuildEnvelopeActivity.LoadDraft") or an
 * envelope whose upload failed (UploadEnvelopeService's exception and envelope extras) continues
 * here. A document handed in with {@link LoadDocActivity#ACTION_ADD_DOCUMENT} is added to it.
 */
public class BuildEnvelopeActivity extends BuildActivity implements
        BuildEnvelopeDocumentsFragment.IBuildEnvelopeDocs,
        BuildEnvelopeRecipientsFragment.IBuildEnvelopeRecipients,
        BuildEnvelopeMessagingFragment.IBuildEnvelopeMessaging,
        BuildEnvelopeRecipientsMessagingFragment.IBuildEnvelopeRecipients,
        SourceDialogFragment.SourceDialogListener
{
    public static final String TAG = BuildEnvelopeActivity.class.getSimpleName();

    public static final String ACTION_LOAD_DRAFT = "BuildEnvelopeActivity.LoadDraft";

    private static final String TAG_DOCUMENTS = TAG + ".documents";
    private static final String TAG_RECIPIENTS = TAG + ".recipients";

    private static final int REQUEST_LOAD_DOC = 20;
    private static final int REQUEST_TAGGING = 21;

    protected Fragment mCurrentFragment;
    protected BuildEnvelopeActivityViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (isFinishing())
        {
            return;
        }

        mViewModel = new BuildEnvelopeActivityViewModel(this, this, savedInstanceState);

        if (savedInstanceState == null)
        {
            handleIntent(getIntent());
            goToDocuments();
        }
        else
        {
            // The fragment manager restored the step that was showing.
            mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.current_fragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
        updateView();
    }

    /**
     * A document from the library is added to the envelope; an envelope whose upload failed
     * replaces it and its exception is shown.
     */
    private void handleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        if (LoadDocActivity.ACTION_ADD_DOCUMENT.equals(intent.getAction()))
        {
            addDocument(intent);
            intent.setAction(null);
        }
        Envelope failed = intent.getParcelableExtra(UploadEnvelopeService.EXTRA_ENVELOPE);
        if (failed != null)
        {
            m_Envelope = failed;
            DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(m_Envelope);
            Exception exception = (Exception) intent.getSerializableExtra(UploadEnvelopeService.EXTRA_EXCEPTION);
            if (exception != null)
            {
                handleException(exception);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mViewModel != null)
        {
            mViewModel.saveTo(outState);
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mViewModel != null)
        {
            mViewModel.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.draft, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.draft_menu_save)
        {
            saveClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // =====================
    // Steps
    // =====================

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
    public void goToDocuments()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_DOCUMENTS);
        if (fragment == null)
        {
            fragment = new BuildEnvelopeDocumentsFragment();
        }
        showStep(fragment, TAG_DOCUMENTS);
    }

    /**
     * Documents are chosen: the recipients and the message come next.
     */
    @Override
    public void chooseMultiple()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RECIPIENTS);
        if (fragment == null)
        {
            fragment = BuildEnvelopeRecipientsMessagingFragment.newInstance(mUser);
        }
        showStep(fragment, TAG_RECIPIENTS);
    }

    /**
     * The last recipient is gone, so the user goes back to the documents step.
     */
    @Override
    public void unchooseMultiple()
    {
        goToDocuments();
    }

    private void showStep(Fragment fragment, String tag)
    {
        mCurrentFragment = fragment;
        setCurrentFragmentForActivity(fragment, tag, android.R.anim.fade_in, android.R.anim.fade_out);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void setCurrentFragment(Fragment fragment, String tag, int animEnter, int animExit)
    {
        mCurrentFragment = fragment;
        setCurrentFragmentForActivity(fragment, tag, animEnter, animExit);
    }

    @Override
    public void setImplementingFragmentToNull()
    {
        mCurrentFragment = null;
    }

    // =====================
    // Documents
    // =====================

    @Override
    public void addDocClicked()
    {
        SourceDialogFragment.newInstance().show(getSupportFragmentManager());
    }

    @Override
    public void sourceSelected(Intent intent)
    {
        Intent i = new Intent(this, LoadDocActivity.class);
        i.putExtra(Intent.EXTRA_INTENT, intent);
        i.setAction(LoadDocActivity.ACTION_GRAB_DOC_FROM_INTENT);
        startActivityForResult(i, REQUEST_LOAD_DOC);
    }

    @Override
    public void sourceDialogDismissed(SourceDialogFragment dialogFragment)
    {
    }

    @Override
    public void sourceDialogCancelled(SourceDialogFragment dialogFragment)
    {
    }

    @Override
    public void dismissDialog()
    {
        SourceDialogFragment dialog = (SourceDialogFragment) getSupportFragmentManager().findFragmentByTag(SourceDialogFragment.TAG);
        if (dialog != null)
        {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Adds the documents that the intent carries: a list from LoadDocActivity, or one document
     * from the library. Each gets an id that no document of the envelope has yet.
     */
    protected void addDocument(Intent data)
    {
        createEmptyEnvelopeIfNeeded();
        ArrayList<Parcelable> docs = data.getParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document");
        if (docs == null)
        {
            docs = new ArrayList<>();
            Parcelable single = data.getParcelableExtra("com.dalvoza.ink.DSApplication.document");
            if (single != null)
            {
                docs.add(single);
            }
        }
        for (Parcelable p : docs)
        {
            if (p instanceof Document)
            {
                Document doc = (Document) p;
                checkForCorrectDocumentId(doc, m_Envelope, mOriginalEnvelope);
                doc.setOrder(m_Envelope.getDocuments().size());
                m_Envelope.addDocument(doc);
            }
        }
        // The first document names an envelope that has no subject yet.
        if ((m_Envelope.getSubject() == null || m_Envelope.getSubject().length() == 0) && !m_Envelope.getDocuments().isEmpty())
        {
            m_Envelope.setSubject(m_Envelope.getFirstDocName());
        }
        checkEnvelopeFileSizeOK(this, m_Envelope, TAG);
        updateView();
    }

    /**
     * The document leaves the envelope with its file and its tabs, and a subject taken from its
     * name falls back to the first remaining document's name.
     */
    @Override
    public void deleteDocument(Document document)
    {
        String subject = m_Envelope.getSubject() != null ? m_Envelope.getSubject() : "";
        List<Document> remaining = new ArrayList<>(m_Envelope.getDocuments());
        remaining.remove(document);
        m_Envelope.setDocuments(remaining);
        doAfterDocDelete(m_Envelope, document, subject);
        updateView();
    }

    @Override
    public boolean canDeleteDoc(Document doc)
    {
        return true;
    }

    // =====================
    // Send, save, discard
    // =====================

    @Override
    protected boolean isSendable()
    {
        return m_Envelope != null && !m_Envelope.getDocuments().isEmpty() && !m_Envelope.getTaggableRecipients().isEmpty();
    }

    @Override
    public void sendClicked()
    {
        sendClicked(false);
    }

    @Override
    public void sendClicked(boolean skipSendReviewPage)
    {
        if (m_Envelope == null)
        {
            return;
        }
        if (m_Envelope.getTaggableRecipients().isEmpty())
        {
            Toast.makeText(getApplicationContext(), R.string.BuildEnvelope_at_least_one_signer, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkEnvelopeFileSizeOK(this, m_Envelope, TAG))
        {
            return;
        }
        DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(m_Envelope);
        sendForTagging();
    }

    /**
     * Recipients whose fields the sender places go to tagging first; an envelope that needs no
     * tagging (no documents or signers to tag, or the sender signing alone) is uploaded at once.
     */
    protected void sendForTagging()
    {
        if (m_Envelope.canTag(mUser, this))
        {
            Intent i = new Intent(this, TaggingActivity.class);
            i.putExtra(TaggingActivity.EXTRA_USER, (Parcelable) mUser);
            i.putExtra("com.dalvoza.ink.DSApplication.envelope", (Parcelable) m_Envelope);
            startActivityForResult(i, REQUEST_TAGGING);
        }
        else
        {
            upload(!m_Envelope.canSignWithUser(mUser, true));
        }
    }

    /**
     * Sends the envelope. With skipSignatureCheck false the user signs it right after sending, so
     * the user's signature is checked first, and {@link #signatureChecked()} uploads.
     */
    protected void upload(boolean skipSignatureCheck)
    {
        m_Envelope.setStatus(Envelope.Status.SENT);
        m_Envelope.setSent(java.util.Calendar.getInstance().getTime());
        if (skipSignatureCheck)
        {
            uploadEnvelope(m_Envelope, false, getSendingFlow());
        }
        else
        {
            checkUserSignature();
        }
    }

    /**
     * Saves the envelope as a draft.
     */
    protected void saveClicked()
    {
        validateAndUploadEnvelope(m_Envelope, true, getSendingFlow());
    }

    @Override
    protected void backOut()
    {
        if (mCurrentFragment != null && !(mCurrentFragment instanceof BuildEnvelopeDocumentsFragment))
        {
            goToDocuments();
        }
        else if (m_Envelope != null && (!m_Envelope.getDocuments().isEmpty() || !m_Envelope.getRecipients().isEmpty()))
        {
            showSaveDraftDialog();
        }
        else
        {
            finishDiscardDraft();
        }
    }

    @Override
    public void showSaveDraftDialog()
    {
        showDialog(TAG_DIALOG_SAVE_DRAFT,
                getString(R.string.NewSending_save_draft),
                getString(R.string.NewSending_save_draft_message),
                getString(R.string.NewSending_save_draft_dialog_button_text),
                getString(R.string.NewSending_discard_draft),
                getString(R.string.Common_Action_Cancel),
                false,
                true);
    }

    /**
     * The negative button of the save-draft dialog discards the draft.
     */
    @Override
    public void genericConfirmationNegativeAction(String tag)
    {
        if (TAG_DIALOG_SAVE_DRAFT.equals(tag))
        {
            discardDraft(mUser, m_Envelope, false);
        }
        else
        {
            super.genericConfirmationNegativeAction(tag);
        }
    }

    @Override
    public void closeAndOpenDocuments()
    {
        finishAndOpenDocuments();
    }

    protected void finishAndOpenDocuments()
    {
        finishAndOpenDocumentsList();
    }

    @Override
    protected String getSendingFlow()
    {
        return "Sending";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_LOAD_DOC:
                if (resultCode == Activity.RESULT_OK && data != null
                        && LoadDocActivity.ACTION_ADD_DOCUMENT.equals(data.getAction()))
                {
                    addDocument(data);
                    data.setAction(null);
                }
                break;
            case REQUEST_TAGGING:
                // Tagging hands the tagged envelope back: RESULT_OK sends it, RESULT_FIRST_USER
                // saves it as a draft, anything else keeps the edits.
                if (data != null)
                {
                    Envelope tagged = data.getParcelableExtra("com.dalvoza.ink.DSApplication.envelope");
                    if (tagged != null)
                    {
                        m_Envelope = tagged;
                        DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(m_Envelope);
                    }
                    if (resultCode == Activity.RESULT_OK)
                    {
                        upload(!m_Envelope.canSignWithUser(mUser, true));
                    }
                    else if (resultCode == Activity.RESULT_FIRST_USER)
                    {
                        saveClicked();
                    }
                }
                updateView();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
