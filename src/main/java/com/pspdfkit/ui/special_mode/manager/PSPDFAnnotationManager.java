package com.pspdfkit.ui.special_mode.manager;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;

/**
 * Allows to register listeners to get notified about the application's annotation-related events:
 * creation mode change, creation mode settings change, selection, deselection, etc.
 */
public interface PSPDFAnnotationManager {

    /**
     * Register an instance of {@link OnAnnotationCreationModeChangeListener} to observe annotation creation mode events.
     *
     * @param listener A listener to be called on specific annotation creation mode events.
     * @see OnAnnotationCreationModeChangeListener
     */
    void registerAnnotationCreationModeChangeListener(@NonNull OnAnnotationCreationModeChangeListener listener);

    /**
     * Removes a previously registered listener.
     *
     * @param listener A {@link OnAnnotationCreationModeChangeListener} that was previously registered.
     * @see OnAnnotationCreationModeChangeListener
     */
    void unregisterAnnotationCreationModeChangeListener(@NonNull OnAnnotationCreationModeChangeListener listener);

    /**
     * Register an instance of {@link OnAnnotationCreationModeSettingsChangeListener} to observe changes in the annotation creation mode settings.
     *
     * @param listener A listener to be called on annotation creation mode settings change event.
     * @see OnAnnotationCreationModeSettingsChangeListener
     */
    void registerAnnotationCreationModeSettingsChangeListener(@NonNull OnAnnotationCreationModeSettingsChangeListener listener);

    /**
     * Removes a previously registered listener.
     *
     * @param listener A {@link OnAnnotationCreationModeSettingsChangeListener} that was previously registered.
     * @see OnAnnotationCreationModeSettingsChangeListener
     */
    void unregisterAnnotationCreationModeSettingsChangeListener(@NonNull OnAnnotationCreationModeSettingsChangeListener listener);

    /**
     * Register an instance of {@link OnAnnotationEditingModeChangeListener} to observe annotation editing mode events.
     *
     * @param listener A listener to be called on specific annotation editing mode events.
     * @see OnAnnotationEditingModeChangeListener
     */
    void registerAnnotationEditingModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener);

    /**
     * Removes a previously registered listener.
     *
     * @param listener A {@link OnAnnotationEditingModeChangeListener} that was previously registered.
     */
    void unregisterAnnotationEditingModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener);

    /**
     * Register an instance of {@link OnAnnotationDeselectedListener} to observe annotation deselection events.
     *
     * @param listener A listener to be called on specific annotation deselection events.
     * @see OnAnnotationDeselectedListener
     */
    void registerAnnotationDeselectedListener(@NonNull OnAnnotationDeselectedListener listener);

    /**
     * Removes a previously registered listener.
     *
     * @param listener A {@link OnAnnotationDeselectedListener} that was previously registered.
     * @see OnAnnotationDeselectedListener
     */
    void unregisterAnnotationDeselectedListener(@NonNull OnAnnotationDeselectedListener listener);

    /**
     * Register an instance of {@link OnAnnotationSelectedListener} to observe annotation selection events.
     *
     * @param listener A listener to be called on specific annotation selection events.
     * @see OnAnnotationSelectedListener
     */
    void registerAnnotationSelectedListener(@NonNull OnAnnotationSelectedListener listener);

    /**
     * Removes a previously registered listener.
     *
     * @param listener A {@link OnAnnotationSelectedListener} that was previously registered.
     * @see OnAnnotationSelectedListener
     */
    void unregisterAnnotationSelectedListener(@NonNull OnAnnotationSelectedListener listener);

    /**
     * Register an instance of {@link OnAnnotationUpdatedListener} to observe changes to any existing annotations.
     *
     * @param listener A listener to be called on specific annotation update events.
     * @see OnAnnotationUpdatedListener
     */
    void registerAnnotationUpdatedListener(@NonNull OnAnnotationUpdatedListener listener);

    /**
     * Removes a previously registered listener.
     *
     * @param listener A {@link OnAnnotationUpdatedListener} that was previously registered.
     * @see OnAnnotationUpdatedListener
     */
    void unregisterAnnotationUpdatedListener(@NonNull OnAnnotationUpdatedListener listener);

    /**
     * Interface that is notified when annotation creation mode starts, changes, and stops.
     */
    interface OnAnnotationCreationModeChangeListener {

        /**
         * Called when annotation creation mode starts.
         *
         * @param annotationCreationController the controller used to manage annotation creation mode settings.
         */
        void onEnterAnnotationCreationMode(@NonNull AnnotationCreationController annotationCreationController);

        /**
         * Called when annotation creation mode settings change, e.g. new
         * {@link AnnotationCreationMode} has been activated.
         *
         * @param annotationCreationController the controller used to manage annotation creation mode settings.
         */
        void onChangeAnnotationCreationMode(@NonNull AnnotationCreationController annotationCreationController);

        /**
         * Called when annotation creation mode stops.
         *
         * @param annotationCreationController the controller used to manage annotation creation mode settings.
         */
        void onExitAnnotationCreationMode(@NonNull AnnotationCreationController annotationCreationController);
    }

    /**
     * Kept apart from OnAnnotationCreationModeChangeListener. That one reports entering, switching
     * and leaving a mode; this one reports settings changes within the creation mode. Register it
     * through registerAnnotationCreationModeSettingsChangeListener and remove it through the
     * matching unregister method. Both listener types receive the same
     * AnnotationCreationController, so either can read the current mode and settings from it.
     */
    interface OnAnnotationCreationModeSettingsChangeListener {

        /**
         * The callback carries only the controller, not the old or new values. A listener that
         * needs to know what changed must keep its own copy of the previous settings and compare
         * it against what the controller reports now. The argument is declared non-null, so
         * implementations need no null check.
         */
        void onAnnotationCreationModeSettingsChange(@NonNull AnnotationCreationController annotationCreationController);

    }

    /**
     * Interface that is notified about the annotation editing mode start, change and exit events.
     */
    interface OnAnnotationEditingModeChangeListener {
        /**
         * Called when annotation editing mode starts.
         *
         * @param annotationEditingController the controller used to manage annotation editing mode.
         */
        void onEnterAnnotationEditingMode(@NonNull AnnotationEditingController annotationEditingController);

        /**
         * Called when annotation editing mode changes, e.g. new
         * {@link Annotation} has been edited.
         *
         * @param annotationEditingController the controller used to manage annotation editing mode.
         */
        void onChangeAnnotationEditingMode(@NonNull AnnotationEditingController annotationEditingController);

        /**
         * Called when annotation editing mode stops.
         *
         * @param annotationEditingController the controller used to manage annotation editing mode.
         */
        void onExitAnnotationEditingMode(@NonNull AnnotationEditingController annotationEditingController);
    }

    /**
     * The listener interface for observing the annotation deselection events.
     */
    interface OnAnnotationDeselectedListener {
        /**
         * Counterpart of onAnnotationSelected. The boolean has the same name and meaning as there:
         * whether the selection came from a long press. This method returns nothing, so a listener
         * cannot veto or alter a deselection. Only onPrepareAnnotationSelection can change
         * selection behaviour, by returning true. The annotation is non-null, so implementations
         * may use it directly.
         */
        void onAnnotationDeselected(@NonNull Annotation annotation, boolean longPressSelectedAnnotation);
    }

    /**
     * The listener interface for observing about the annotation selection events.
     */
    interface OnAnnotationSelectedListener {

        /**
         * This listener gets called after an annotation is tapped, but before the selection is actually changed.
         * This gives you the opportunity to inspect the list of annotations it belongs to and can be used for grouping
         * various annotations into a single group (the base example is linking together images among hundreds
         * of ink annotations drawn with a stylus to form a single drawing session). When an annotation is grouped,
         * selectionController should be used to add it to the selected annotations, otherwise the default behavior is
         * to simply change the previously selected annotation to the newly taped one.
         *
         * @param selectionController The instance of {@link AnnotationSelectionController} that provides selection
         *                            controlling interface, e.g. adding more annotations to the current selection.
         * @param annotation The annotation that is about to be selected.
         * @param longPressSelectedAnnotation {@code true} if tap is followed by
         *                                    {@link android.view.GestureDetector.OnGestureListener#onLongPress(MotionEvent)},
         *                                    {@code false} otherwise.
         * @return {@code true} if default behaviour should be overriden, {@code false} otherwise.
         * @see AnnotationSelectionController
         */
        boolean onPrepareAnnotationSelection(@NonNull AnnotationSelectionController selectionController, @NonNull Annotation annotation, boolean longPressSelectedAnnotation);

        /**
         * Called whenever a new annotation is selected.
         *
         * @param annotation the selected Annotation.
         * @param longPressSelectedAnnotation Is {@code true} when annotation was selected by {@code onLongPress} gesture.
         */
        void onAnnotationSelected(@NonNull Annotation annotation, boolean longPressSelectedAnnotation);
    }

    /**
     * The listener interface for observing changes to existing annotations embedded into document.
     */
    interface OnAnnotationUpdatedListener {
        /**
         * Called whenever an annotation is changed or edited.
         *
         * @param annotation the selected Annotation.
         */
        void onAnnotationUpdated(@NonNull Annotation annotation);
    }
}
