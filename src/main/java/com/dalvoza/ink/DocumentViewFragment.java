package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSFragment;

/**
 * Base fragment for viewing the documents of an envelope.
 */
public abstract class DocumentViewFragment<A extends DocumentViewFragment.IDocumentView> extends DSFragment<A> {
    public interface IDocumentView {}

    public static final String TAG = DocumentViewFragment.class.getSimpleName();

    // Parameters for this leaf.
    protected static final String PARAM_USER = TAG + ".User";
    /**
     * All keys are prefixed with the base class TAG, so every subclass reads the same argument
     * names.
     */
    protected static final String PARAM_ENVELOPE = TAG + ".Envelope";
    protected static final String PARAM_RECIPIENT = TAG + ".Recipient";
    /**
     * Use Document button flag; DocumentPreviewFragment reads EnvelopePreviewFragment's own key.
     */
    protected static final String PARAM_SHOW_USE_DOCUMENT = TAG + ".ShowUseDocument";
    protected static final String PARAM_DOC_ID = TAG + ".DocumentID";

    // Data used for this fragment.
    private User mUser;
    private Envelope mEnvelope;

    private Recipient mRecipient;

    public static DocumentViewFragment newInstance(User user) {
        return newInstance(user, null);
    }

    public static DocumentViewFragment newInstance(User user, Envelope env) {
        return newInstance(user, env, null);
    }

    public static DocumentViewFragment newInstance(User user, Envelope env, Recipient recipient) {
        return newInstance(user, env, recipient, false);
    }

    /**
     * The shorter overloads fill in defaults: no envelope, no recipient, not a preview, Use
     * Document shown.
     */
    public static DocumentViewFragment newInstance(User user, Envelope env,
                                                   Recipient recipient, boolean forPreview) {
        return newInstance(user, env, recipient, forPreview, true);
    }

    public static DocumentViewFragment newInstance(User user, Envelope env,
                                                   Recipient recipient,
                                                   boolean forPreview,
                                                   boolean showUseDocument) {
        DocumentViewFragment docFragment;
        // Only an envelope that is not completed and has no template definition gets the image
        // viewer (or, for a preview, the PDF viewer). Everything else, including a null envelope,
        // uses the PDF viewer.
        if (env != null && env.getStatus() != Envelope.Status.COMPLETED &&  env.getEnvelopeTemplateDefinition() == null) {
            if (forPreview) {
                // DocumentPreviewFragment is an EnvelopePreviewFragment, not one of these.
                docFragment = new PdfDocumentViewFragmentImpl();
            } else {
                docFragment = new ImageDocumentViewFragment();
            }
        } else {
            // No envelope, a completed envelope or one with a template definition.
            docFragment = new PdfDocumentViewFragmentImpl();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_USER, user);
        bundle.putParcelable(PARAM_ENVELOPE, env);
        bundle.putParcelable(PARAM_RECIPIENT, recipient);
        bundle.putBoolean(PARAM_SHOW_USE_DOCUMENT, showUseDocument);
        docFragment.setArguments(bundle);

        return docFragment;
    }

    public DocumentViewFragment() {
        // The double cast satisfies the generic type; after erasure only the IDocumentView class
        // is passed.
        this((Class<A>) (Class) IDocumentView.class);
    }

    @SuppressLint("ValidFragment")
    protected DocumentViewFragment(Class<A> intr) {
        super(intr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Just in case these parameters do not exist.
        Bundle args = getArguments();
        if (args != null) {
            mUser = args.getParcelable(PARAM_USER);
            mEnvelope = args.getParcelable(PARAM_ENVELOPE);
            mRecipient = args.getParcelable(PARAM_RECIPIENT);
        }

        // A recipient in saved state, as written by onSaveInstanceState, replaces the argument.
        if (savedInstanceState != null) {
            mRecipient = savedInstanceState.getParcelable(PARAM_RECIPIENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(PARAM_RECIPIENT, mRecipient);
    }

    public User getUser() {
        return mUser;
    }

    public Envelope getEnvelope() {
        return mEnvelope;
    }

    /**
     * The arguments are not updated, so a recreated fragment starts again from the envelope it was
     * created with.
     */
    public void setEnvelope(Envelope envelope) {
        mEnvelope = envelope;
    }

    public Recipient getRecipient() {
        return mRecipient;
    }

    public void setRecipient(Recipient recipient) {
        this.mRecipient = recipient;
    }

    // Deletes the local files used by this fragment.
    abstract void deleteCachedFiles();
}
