package com.pspdfkit.ui.editors;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.AnnotationEditorFragment;
import com.pspdfkit.framework.NoteAnnotationEditorFragment;
import com.pspdfkit.ui.PSPDFFragment;
import com.pspdfkit.utils.Optional;

import rx.Observable;

/**
 * This class takes an {@link com.pspdfkit.annotations.Annotation} and creates an editor fragment that can be used to edit
 * the given annotations.
 */
public class PSPDFAnnotationEditor {

    /** Tag used with the fragment manager to find the annotation editor fragment. */
    @VisibleForTesting
    public static final String FRAGMENT_EDITOR_TAG = "PSPDFKit.AnnotationEditor";

    /** The annotation editor fragment used. */
    @VisibleForTesting
    @NonNull AnnotationEditorFragment fragment;

    /** The fragment manager used for showing the editor fragment. */
    @NonNull private FragmentManager fragmentManager;

    /** Callback that is called when the user dismisses the annotation editor. */
    @Nullable private OnDismissedListener onDismissedListener;

    /** For internal use only. Use forAnnotation or restoreFromState to create an instance of this class. */
    private PSPDFAnnotationEditor(@NonNull AnnotationEditorFragment fragment, @NonNull FragmentManager fragmentManager) {
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;

        // The listener reads onDismissedListener when the dismissal happens, not now, so a
        // listener registered after construction still receives it. Each new editor replaces the
        // fragment's dismissListener, so only the most recently created or restored editor
        // wrapping a fragment is notified.
        this.fragment.dismissListener = new AnnotationEditorFragment.DismissListener() {
            @Override
            public void onEditorFragmentDismissed(AnnotationEditorFragment editorFragment, boolean removeAnnotation) {
                if (onDismissedListener != null) {
                    onDismissedListener.onAnnotationEditorDismissed(PSPDFAnnotationEditor.this, removeAnnotation);
                }
            }
        };
    }

    /**
     * Returns a new editor that can be used to edit the given annotation.
     *
     * @param annotation the annotation to be edited.
     * @param fragmentHost the fragment host with loaded document.
     * @return A new editor that can be used to edit the given annotation or null if editing is not supported or possible.
     */
    public static @Nullable PSPDFAnnotationEditor forAnnotation(@NonNull Annotation annotation, @NonNull PSPDFFragment fragmentHost)  {
        // The @NonNull annotation is not enforced at runtime, so a null annotation is rejected
        // here with an explicit message.
        if (annotation == null) {
            throw new NullPointerException("Can't create annotation editor: annotation was null.");
        }

        AnnotationEditorFragment editorFragment = null;
        // Only NOTE annotations have an editor. Every other type leaves editorFragment null, and
        // the method returns null.
        switch (annotation.getType()) {
            case NOTE:
                editorFragment = createEditorFragment(NoteAnnotationEditorFragment.class, fragmentHost.getFragmentManager());
                break;
        }

        // A fragment created above is dropped without being added when the host has no loaded
        // document, so nothing is left in the fragment manager.
        if (editorFragment == null || fragmentHost.getDocument() == null) {
            return null;
        }
        PSPDFAnnotationEditor annotationEditor = new PSPDFAnnotationEditor(editorFragment, fragmentHost.getFragmentManager());
        editorFragment.setAnnotation(annotation);
        editorFragment.configuration = fragmentHost.getConfiguration();
        editorFragment.document = fragmentHost.getDocument().getInternal();
        editorFragment.annotationDefaults = fragmentHost.getAnnotationDefaults();
        editorFragment.annotationPreferences = fragmentHost.getAnnotationPreferences();

        return annotationEditor;
    }

    /**
     * Shows the annotation editor.
     *
     * @param readOnly Whether the note annotation editor should be shown in read-only mode.
     */
    public void show(boolean readOnly) {
        if (fragment instanceof NoteAnnotationEditorFragment) {
            Bundle args = new Bundle();
            // This read-only flag is passed only to the note editor fragment. Other fragment types
            // receive no arguments from here.
            args.putBoolean("NoteAnnotationEditor_readOnly", readOnly);
            fragment.setArguments(args);
        }

        // Showing under FRAGMENT_EDITOR_TAG is what lets createEditorFragment and restoreFromState
        // find this fragment again later.
        fragment.show(fragmentManager, FRAGMENT_EDITOR_TAG);
    }

    /**
     * Shows the annotation editor.
     */
    public void show() {
        // By default the editor is editable.
        show(false);
    }

    /**
     * Registers a callback that is called when the user dismisses this annotation editor.
     *
     * @param onDismissedListener The callback to receive the dismissed event. null to unregister.
     */
    public void setOnDismissedListener(@Nullable OnDismissedListener onDismissedListener) {
        this.onDismissedListener = onDismissedListener;
    }

    /**
     * Interface definition for a callback to be invoked when the annotation editor is dismissed.
     */
    public interface OnDismissedListener {
        /**
         * Called when the user dismisses the annotation editor.
         *
         * @param editor The annotation editor that was dismissed.
         * @param removeAnnotation Whether the edited annotation should be removed.
         */
        void onAnnotationEditorDismissed(PSPDFAnnotationEditor editor, boolean removeAnnotation);
    }

    /**
     * Returns an observable emitting the edited annotation, resolved against the given document.
     */
    public Observable<Optional<Annotation>> getAnnotation(PSPDFDocument document) {
        // The edited annotation is resolved by the fragment's provider against the given
        // document's internal form. It may be absent, hence the Optional.
        return fragment.annotationProvider.getAnnotationObservable(document.getInternal());
    }

    /** Returns the fragment with tag FRAGMENT_EDITOR_TAG from the given fragment manager, or a new instance of the given class. */
    @NonNull private static AnnotationEditorFragment createEditorFragment(Class<? extends AnnotationEditorFragment> editorFragmentClass, FragmentManager fragmentManager) {
        // A fragment already registered under FRAGMENT_EDITOR_TAG is reused instead of creating a
        // second one. For example, after a configuration change it is the fragment the manager
        // re-attached. Callers then overwrite its annotation and state.
        AnnotationEditorFragment editorFragment = (AnnotationEditorFragment)fragmentManager.findFragmentByTag(FRAGMENT_EDITOR_TAG);
        if (editorFragment != null) {
            return editorFragment;
        }
        else {
            try {
                // newInstance needs a public no-argument constructor. Any reflective failure is
                // rethrown as IllegalStateException with the cause attached.
                editorFragment = editorFragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Could not instantiate annotation editor fragment. Fragment requires a public empty constructor!", e);
            }

        }

        return editorFragment;
    }

    /**
     * Restores the annotation editor from the editor fragment found in the fragment manager.
     *
     * @param fragmentHost the fragment host with loaded document.
     * @return Returns an {@link PSPDFAnnotationEditor} instance that can be used to display the annotation editor again.
     */
    public static PSPDFAnnotationEditor restoreFromState(@NonNull PSPDFFragment fragmentHost) {
        AnnotationEditorFragment editorFragment = (AnnotationEditorFragment)fragmentHost.getFragmentManager().findFragmentByTag(PSPDFAnnotationEditor.FRAGMENT_EDITOR_TAG);
        // This returns null when no editor fragment was saved under the tag, or when the host has
        // not loaded a document yet.
        if (editorFragment == null || fragmentHost.getDocument() == null) return null;

        // The restored fragment keeps its own annotation. Only the document, configuration,
        // defaults and preferences come from the current host.
        editorFragment.setDocument(fragmentHost.getDocument().getInternal());
        editorFragment.configuration = fragmentHost.getConfiguration();
        editorFragment.annotationDefaults = fragmentHost.getAnnotationDefaults();
        editorFragment.annotationPreferences = fragmentHost.getAnnotationPreferences();

        return new PSPDFAnnotationEditor(editorFragment, fragmentHost.getFragmentManager());
    }

    /**
     * Returns a new editor that can be used to edit the given annotation.
     *
     * @param annotation the annotation to be edited.
     * @param document document associated with given annotation.
     * @param configuration the current configuration.
     * @param fragmentManager the current fragment manager.
     * @return A new editor that can be used to edit the given annotation or null if editing is not supported.
     */
    @Deprecated
    public static @Nullable PSPDFAnnotationEditor forAnnotation(@NonNull Annotation annotation, @NonNull FragmentManager fragmentManager, @NonNull PSPDFDocument document, @Nullable PSPDFConfiguration configuration) {
        if (annotation == null) {
            throw new NullPointerException("Can't create annotation editor: annotation was null.");
        }

        AnnotationEditorFragment editorFragment = null;
        switch (annotation.getType()) {
            case NOTE:
                editorFragment = createEditorFragment(NoteAnnotationEditorFragment.class, fragmentManager);
                break;
        }

        // Only NOTE annotations yield an editor here as well. Unlike the host-based overload, this
        // one assigns only the configuration and document.
        if (editorFragment == null) {
            return null;
        }

        PSPDFAnnotationEditor annotationEditor = new PSPDFAnnotationEditor(editorFragment, fragmentManager);
        editorFragment.setAnnotation(annotation);
        editorFragment.configuration = configuration;
        editorFragment.document = document.getInternal();

        return annotationEditor;
    }

    /**
     * Restores the annotation editor from the editor fragment found in the fragment manager.
     *
     * @param document the restored document.
     * @param configuration the restored configuration.
     * @param fragmentManager the restored fragment manager.
     * @return Returns an {@link PSPDFAnnotationEditor} instance that can be used to display the annotation editor again.
     */
    @Deprecated
    public static PSPDFAnnotationEditor restoreFromState(@NonNull PSPDFDocument document, @NonNull FragmentManager fragmentManager, @Nullable PSPDFConfiguration configuration) {
        AnnotationEditorFragment editorFragment = (AnnotationEditorFragment)fragmentManager.findFragmentByTag(PSPDFAnnotationEditor.FRAGMENT_EDITOR_TAG);
        if (editorFragment == null) return null;

        editorFragment.setDocument(document.getInternal());
        // The configuration may be null, as allowed by this method's parameter annotation.
        editorFragment.configuration = configuration;
        return new PSPDFAnnotationEditor(editorFragment, fragmentManager);
    }
}
