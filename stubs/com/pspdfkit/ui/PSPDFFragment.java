// Stand-in for PSPDFKit's com.pspdfkit.ui.PSPDFFragment (PSPDFKit for Android, a PDF viewer that
// no registry serves). It takes its documents and configuration from its arguments, opens the first
// document and reports it through onDocumentLoaded; its view is a plain page-coloured area with the
// insets as padding, as the stand-in renders nothing.
package com.pspdfkit.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.document.PSPDFDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PSPDFFragment extends Fragment {
    private static final String ARG_DOCUMENT_URIS = "PSPDFFragment.DocumentUris";
    private static final String ARG_CONFIGURATION = "PSPDFFragment.Configuration";

    private final int[] insets = new int[4];
    private PSPDFDocument document;

    public static PSPDFFragment newInstance(List<Uri> documentUris, PSPDFConfiguration configuration) {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(ARG_DOCUMENT_URIS, new ArrayList<>(documentUris));
        arguments.putParcelable(ARG_CONFIGURATION, configuration);
        PSPDFFragment fragment = new PSPDFFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void addInsets(int left, int top, int right, int bottom) {
        insets[0] += left;
        insets[1] += top;
        insets[2] += right;
        insets[3] += bottom;
    }

    public PSPDFConfiguration getConfiguration() {
        return getArguments() == null ? null : getArguments().getParcelable(ARG_CONFIGURATION);
    }

    public PSPDFDocument getDocument() {
        return document;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setPadding(insets[0], insets[1], insets[2], insets[3]);
        PSPDFConfiguration configuration = getConfiguration();
        if (configuration != null) {
            view.setBackgroundColor(configuration.getBackgroundColor());
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Uri> uris = getArguments() == null ? null : getArguments().getParcelableArrayList(ARG_DOCUMENT_URIS);
        if (document == null && uris != null && !uris.isEmpty()) {
            try {
                document = PSPDFKit.openDocument(requireContext(), uris.get(0));
            } catch (IOException e) {
                onDocumentLoadFailed(e);
                return;
            }
            onDocumentLoaded(document);
        }
    }

    /** Called once the document is open. */
    public void onDocumentLoaded(@NonNull PSPDFDocument document) {
    }

    /** Called when the document cannot be opened. */
    public void onDocumentLoadFailed(@NonNull Throwable exception) {
    }
}
