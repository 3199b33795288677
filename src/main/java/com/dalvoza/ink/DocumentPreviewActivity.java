/*
 * Shows one document and hands it back to the caller if the user chooses it. onCreate reads the
 * document from the intent and closes at once when there is none. Otherwise it titles the screen
 * with the document's name. On first creation it puts a one-document TempEnvelope into the
 * application's envelope cache, then adds the preview fragment. The fragment reads that cache, so
 * the cache has to be filled before the fragment is committed. The fragment's callbacks either
 * close the screen or return the document.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;

import java.util.Collections;

/**
 * Previews one document in a DocumentPreviewFragment. The document comes in EXTRA_DOCUMENT
 * (templateExtra is the same key); EXTRA_SHOW_USE_DOCUMENT false hides the use-document action.
 * Using the document returns it as the result; a cancelled preview closes the screen.
 */
public class DocumentPreviewActivity extends DSActivity implements DocumentPreviewFragment.DocumentPreviewListener {

    public static final String templateExtra = DocumentPreviewActivity.class.getSimpleName() + ".template";
    public static final String showUseDocumentExtra = DocumentPreviewActivity.class.getSimpleName() + ".showUseDocument";
    /**
     * This is the same string as templateExtra, and EXTRA_SHOW_USE_DOCUMENT is the same as
     * showUseDocumentExtra. Callers using either name of a pair reach the same extra.
     */
    public static final String EXTRA_DOCUMENT = templateExtra;
    public static final String EXTRA_SHOW_USE_DOCUMENT = showUseDocumentExtra;
    public static final String EXTRA_USER = DocumentPreviewActivity.class.getSimpleName() + ".user";
    public static final String EXTRA_CAN_EDIT = DocumentPreviewActivity.class.getSimpleName() + ".canEdit";

    /**
     * A recreated activity finds the restored fragment by this tag, so it does not add a second
     * one.
     */
    private static final String FRAGMENT_TAG = DocumentPreviewFragment.class.getSimpleName();

    private Document document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        document = intent.getParcelableExtra(EXTRA_DOCUMENT);
        if (document == null) {
            finish();
            // Returning here keeps setTitle from reading a null document.
            return;
        }
        setTitle(document.getName());

        // On recreation the fragment already exists, so the cache is left as it is and not
        // overwritten.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            // The fragment takes its envelope from the shared cache in onCreate.
            TempEnvelope envelope = new TempEnvelope();
            envelope.setDocuments(Collections.singletonList(document));
            DSApplication.getInstance().getEnvelopeCache().setCachedEnvelope(envelope);

            DocumentPreviewFragment fragment = new DocumentPreviewFragment();
            Bundle args = new Bundle();
            // The default is true, so an intent without the extra shows the use-document action.
            // The flag is stored under EnvelopePreviewFragment's argument key.
            args.putBoolean(EnvelopePreviewFragment.ARG_SHOW_USE_DOCUMENT, intent.getBooleanExtra(EXTRA_SHOW_USE_DOCUMENT, true));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onPreviewCancelled() {
        finish();
    }

    @Override
    public void onUsePreviewDocument() {
        // The result carries the same Document read in onCreate, under the same EXTRA_DOCUMENT key
        // the caller used to send it.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DOCUMENT, document));
        finish();
    }
}
