/*
 * Builds a read-only PDF viewer fragment for a single document. newInstance first creates the
 * subclass with equal page insets on all sides. It then builds a configuration from the wrapper's
 * defaults, with annotation editing turned off. Finally it copies in the arguments that
 * PSPDFFragment.newInstance produces for a one-item Uri list. Any exception from these steps
 * reaches the caller of newInstance.
 */
package com.dalvoza.ink.pspdfkit;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.dalvoza.ink.R;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.annotations.AnnotationEditingConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.ui.PSPDFFragment;

import java.util.ArrayList;
import java.util.List;

public class DSPSPDFFragment extends PSPDFFragment {
    /**
     * Creates a fragment showing the given document with annotation
     * editing disabled.
     *
     * @param ctx - Context
     * @param uri - Uri of the document to show.
     * @return - new PSPDFFragment
     */
    public static DSPSPDFFragment newInstance(Context ctx, Uri uri) throws Exception {
        DSPSPDFFragment newFragment = _newInstance(ctx);
        List<Uri> uris = new ArrayList<>();
        uris.add(uri);
        PSPDFConfiguration.Builder pspdfBuilder = DSPSPDFWrapper.createNewPSPDFConfiguration();
        pspdfBuilder.annotationEditingConfiguration(getAnnotationEditingBuilder(ctx).build());
        // The arguments are set after the insets, so the fragment carries both the insets and the
        // library-built arguments.
        newFragment.setArguments(getDefaultPSPDFBundle(uris, pspdfBuilder.build()));
        return newFragment;
    }

    private static Bundle getDefaultPSPDFBundle(List<Uri> uris, PSPDFConfiguration configuration) throws Exception {
        // A base PSPDFFragment is created here only to get its arguments bundle. That bundle then
        // goes to the subclass, so the subclass gets the same arguments the library would set for
        // itself.
        return PSPDFFragment.newInstance(uris, configuration).getArguments();
    }

    private static DSPSPDFFragment _newInstance(Context ctx) throws Exception {
        DSPSPDFFragment newFragment = new DSPSPDFFragment();
        // getDimension returns a float in pixels, and the cast truncates it. For example, 16.8
        // becomes 16.
        int offset = (int) ctx.getResources().getDimension(R.dimen.document_page_inset);
        newFragment.addInsets(offset, offset, offset, offset);
        return newFragment;
    }

    private static AnnotationEditingConfiguration.Builder getAnnotationEditingBuilder(Context ctx) throws Exception {
        AnnotationEditingConfiguration.Builder annotationBuilder = new AnnotationEditingConfiguration.Builder(ctx);
        // Turns off annotation editing and the annotation inspector, so the viewer only displays
        // the document.
        annotationBuilder.disableAnnotationEditing();
        annotationBuilder.setAnnotationInspectorEnabled(false);
        return annotationBuilder;
    }

    /**
     * Overriding the onDocumentLoaded method so any exceptions that
     * occur during the load are simply ignored.
     *
     * @param document - document to load
     */
    @Override
    public void onDocumentLoaded(@NonNull PSPDFDocument document) {
        try {
            super.onDocumentLoaded(document);
        } catch (Exception e) {
        }
    }
}
