/*
 * Base preview fragment for an envelope whose factory picks the concrete subclass and passes the
 * envelope through the application's envelope cache instead of the arguments. createFragment
 * caches the envelope, chooses PdfDocumentViewFragment, DocumentPreviewFragment or
 * EnvelopeViewerFragment, and puts the template and use-document flags and the parcelable envelope
 * id into the arguments. onCreate moves the cached envelope into an EnvelopeDetailViewModel and
 * clears the cache, so a second createFragment before the first fragment's onCreate overwrites the
 * cached envelope. The accessors read and write envelope and recipient on that view model, which
 * is null before onCreate.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.core.data.user.User;

import signing.EnvelopeDetailViewModel;

/**
 * Base fragment for previewing an envelope.
 */
public abstract class EnvelopePreviewFragment<A extends EnvelopePreviewFragment.Callbacks> extends DSFragment<A> {
    public static final String TAG = "s1";

    /**
     * Keys are prefixed with this class's simple name, giving for example
     * EnvelopePreviewFragment.IsTemplate.
     */
    protected static final String ARG_IS_TEMPLATE = EnvelopePreviewFragment.class.getSimpleName() + ".IsTemplate";
    protected static final String ARG_SHOW_USE_DOCUMENT = EnvelopePreviewFragment.class.getSimpleName() + ".ShowUseDocument";
    protected static final String ARG_DOCUMENT_ID = EnvelopePreviewFragment.class.getSimpleName() + ".DocumentID";

    // Data
    protected EnvelopeDetailViewModel viewModel;
    /**
     * Taken from the application in onCreate; null until then.
     */
    private User currentUser;

    public EnvelopePreviewFragment() {
        // Unchecked cast so the no-argument constructor can pass Callbacks as the listener class
        // whatever A is.
        this((Class<A>) (Class) Callbacks.class);
    }

    /**
     * A null envelope makes signing false, so this yields a PdfDocumentViewFragment with no
     * envelope id argument.
     */
    public static EnvelopePreviewFragment newInstance() {
        return newInstanceWithTemplate(null, false);
    }

    public static EnvelopePreviewFragment newInstanceForEnvelope(Envelope envelope) {
        return newInstanceWithTemplate(envelope, false);
    }

    public static EnvelopePreviewFragment newInstanceWithTemplate(Envelope envelope, boolean isTemplate) {
        return newInstanceWithOptions(envelope, isTemplate, false);
    }

    public static EnvelopePreviewFragment newInstanceWithOptions(Envelope envelope, boolean isTemplate, boolean isSending) {
        // Shows the use-document button by default.
        return createFragment(envelope, isTemplate, isSending, true);
    }

    public static EnvelopePreviewFragment createFragment(Envelope envelope, boolean isTemplate,
                                                         boolean isSending, boolean showUseDocumentButton) {
        if (envelope != null) {
            // The envelope itself is not put in the arguments; it is handed over through this
            // cache and picked up in onCreate.
            DSApplication.getInstance().getEnvelopeCache().setCachedEnvelope(envelope);
        }

        // Example: a COMPLETED or VOIDED envelope, or one with a template definition, gives
        // PdfDocumentViewFragment; an open envelope with no template definition gives
        // DocumentPreviewFragment when isSending is true and EnvelopeViewerFragment otherwise.
        boolean signing = (envelope != null) && (envelope.getStatus() != Envelope.Status.COMPLETED) && (envelope.getEnvelopeTemplateDefinition() == null) && (envelope.getStatus() != Envelope.Status.VOIDED);
        EnvelopePreviewFragment fragment = (!signing) ? new PdfDocumentViewFragment() :
                                               (isSending) ? new DocumentPreviewFragment() : new EnvelopeViewerFragment();

        Bundle argsBundle = new Bundle();
        argsBundle.putBoolean(ARG_IS_TEMPLATE, isTemplate);
        argsBundle.putBoolean(ARG_SHOW_USE_DOCUMENT, showUseDocumentButton);

        if (envelope != null) {
            // Only the id travels in the arguments; without an envelope the key is absent.
            argsBundle.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelope.getParcelableEnvelopeId());
        }
        fragment.setArguments(argsBundle);

        return fragment;
    }

    /**
     * Convenience accessor method
     *
     * @return The envelope currently displayed
     */
    public Envelope getEnvelope() {
        // Throws a NullPointerException if called before onCreate, since viewModel is assigned
        // there; the same holds for the other view-model accessors.
        return viewModel.envelope;
    }


    public User getCurrentUser() {
        return currentUser;
    }

    public void setEnvelope(Envelope envelope) {
        viewModel.envelope = envelope;
    }

    public Recipient getRecipient() {
        return viewModel.recipient;
    }

    /**
     * Sets the recipient
     */
    public void setRecipient(Recipient recipient) {
        viewModel.recipient = recipient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(EnvelopeDetailViewModel.class);

        // A view model that already holds an envelope keeps it, so the cache only fills a new one.
        if (viewModel.envelope == null) {
            viewModel.envelope = DSApplication.getInstance().getEnvelopeCache().getCachedEnvelope();
        }
        // Cleared on every onCreate, even when the cached value was not used, so a later fragment
        // cannot pick up a stale envelope.
        DSApplication.getInstance().getEnvelopeCache().setCachedEnvelope(null);

        currentUser = DSApplication.getInstance().getCurrentUser();
    }

    @SuppressLint("ValidFragment")
    protected EnvelopePreviewFragment(Class<A> listener) {
        super(listener);
    }

    /**
     * Lets child classes prepare their views.
     */
    abstract void setupViews();

    /**
     * Empty default callback type used by the no-argument constructor.
     */
    public interface Callbacks {
    }

}
