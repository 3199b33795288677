/*
 * Manages a single PropertyInspector through a PropertyInspectorCoordinatorLayoutController, which
 * it joins as a lifecycle listener. It shows or hides the inspector only when the coordinator
 * reports the opposite visibility. It saves the inspector's visibility and view state to a bundle
 * and restores them in two steps. onRestoreInstanceState stores the pending state, and
 * onRestoreState applies it only once isBoundToAnnotationController returns true, so subclasses
 * can call onRestoreState again after binding. Pending state is dropped once it has been applied
 * or when the coordinator removes the inspector.
 */
package com.pspdfkit.ui.inspector.annotation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.analytics.Analytics;
import com.pspdfkit.framework.a;
import com.pspdfkit.ui.inspector.PropertyInspector;
import com.pspdfkit.ui.inspector.PropertyInspectorCoordinatorLayoutController;
import com.pspdfkit.ui.special_mode.controller.AnnotationInspectorController;

/**
 * Base annotation inspector controller.
 */
abstract class AnnotationInspectorBaseController implements PropertyInspectorCoordinatorLayoutController.PropertyInspectorLifecycleListener,
    AnnotationInspectorController {

    /**
     * The two keys below are used only inside the nested bundle that this key names.
     */
    private static final String STATE_CONTROLLER_SAVED_STATE = "PSPDFKit.AnnotationInspector.SavedState";
    private static final String STATE_INSPECTOR_IS_VISIBLE = "PSPDFKit.AnnotationInspector.IsVisible";
    private static final String STATE_INSPECTOR_VIEW_STATE = "PSPDFKit.AnnotationInspector.PropertyInspectorViewState";

    @NonNull
    private final PropertyInspectorCoordinatorLayoutController coordinatorController;

    @NonNull
    private final PropertyInspector propertyInspector;

    @Nullable
    private Bundle savedInstanceState;

    public AnnotationInspectorBaseController(@NonNull Context context,
                                             @NonNull PropertyInspectorCoordinatorLayoutController coordinatorLayoutController) {
        this.coordinatorController = coordinatorLayoutController;
        coordinatorLayoutController.registerPropertyInspectorLifecycleListener(this);

        this.propertyInspector = new PropertyInspector(context);
        // Automatic view-hierarchy saving is turned off so the controller alone writes the
        // inspector's view state, and only while the inspector is visible.
        this.propertyInspector.setSaveEnabled(false);
        this.propertyInspector.setSaveFromParentEnabled(false);
    }

    @Override
    public void showAnnotationInspector(boolean animated) {
        // This check stops showInspector from being called again for an inspector that is already
        // displayed.
        if (!coordinatorController.isInspectorVisible(propertyInspector)) {
            coordinatorController.showInspector(propertyInspector, animated);
        }
    }

    @Override
    public void hideAnnotationInspector(boolean animated) {
        if (coordinatorController.isInspectorVisible(propertyInspector)) {
            // hideInspector takes no inspector argument, so the check keeps this call from hiding
            // an inspector that belongs to another controller.
            coordinatorController.hideInspector(animated);
        }
    }

    @Override
    public void toggleAnnotationInspector(boolean animated) {
        if (coordinatorController.isInspectorVisible(propertyInspector)) {
            hideAnnotationInspector(animated);
        } else {
            showAnnotationInspector(animated);

            a.e().a(Analytics.Event.SHOW_ANNOTATION_INSPECTOR).a();
        }
    }

    protected void cancel() {
        hideAnnotationInspector(true);
    }

    @Override
    public boolean isAnnotationInspectorVisible() {
        return coordinatorController.isInspectorVisible(propertyInspector);
    }

    @Override
    public void onPreparePropertyInspector(@NonNull PropertyInspector inspector) {
    }

    @Override
    public void onDisplayPropertyInspector(@NonNull PropertyInspector inspector) {
    }

    @Override
    public void onRemovePropertyInspector(@NonNull PropertyInspector inspector) {
        // Dropping the pending state here makes any later onRestoreState call do nothing.
        savedInstanceState = null;
    }

    /**
     * Saved state is only restored while this returns {@code true}.
     */
    protected boolean isBoundToAnnotationController() {
        // Because the base class returns false, onRestoreState never applies state unless a
        // subclass overrides this.
        return false;
    }

    @NonNull
    protected PropertyInspector getPropertyInspector() {
        return propertyInspector;
    }

    /**
     * Saves the inspector's visibility and, if visible, its view state into the given bundle.
     */
    public void onSaveInstanceState(@NonNull Bundle outState) {
        final Bundle savedState = new Bundle();

        // The visibility flag is always written, but the view state is written only when the
        // inspector is visible.
        savedState.putBoolean(STATE_INSPECTOR_IS_VISIBLE, isAnnotationInspectorVisible());
        if (isAnnotationInspectorVisible()) {
            savedState.putParcelable(STATE_INSPECTOR_VIEW_STATE, propertyInspector.onSaveInstanceState());
        }

        // The class name is appended to the key, for example
        // "PSPDFKit.AnnotationInspector.SavedState" followed by the subclass's full name, so
        // several controllers can share one outState bundle.
        outState.putParcelable(STATE_CONTROLLER_SAVED_STATE + this.getClass().getName(), savedState);
    }

    /**
     * Reads the state written by {@link #onSaveInstanceState(Bundle)} and tries to restore it.
     */
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // If this class's key is missing, the field becomes null and onRestoreState does nothing.
        this.savedInstanceState = (Bundle) savedInstanceState.getParcelable(STATE_CONTROLLER_SAVED_STATE + this.getClass().getName());

        onRestoreState();
    }

    /**
     * Applies pending saved state once this controller is bound to an annotation controller.
     */
    protected void onRestoreState() {
        // While the controller is not yet bound, the pending state is kept so a later call can
        // still apply it.
        if (savedInstanceState != null && isBoundToAnnotationController()) {
            final boolean isInspectorVisible = savedInstanceState.getBoolean(STATE_INSPECTOR_IS_VISIBLE, false);
            // The inspector is shown without animation before its view state is applied, and a
            // saved flag of false restores nothing.
            if (isInspectorVisible) {
                // Make the inspector visible.
                showAnnotationInspector(false);

                // Restore state of the inspector.
                final Parcelable savedInspectorState = savedInstanceState.getParcelable(STATE_INSPECTOR_VIEW_STATE);
                if (savedInspectorState != null) {
                    propertyInspector.onRestoreInstanceState(savedInspectorState);
                }
            }
            // Clearing the state after one attempt means it is applied at most once, whether or
            // not the inspector was shown.
            savedInstanceState = null;
        }
    }

}
