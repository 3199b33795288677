package com.pspdfkit.events;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.actions.Action;

/**
 * This is a container class that holds all commands that may be posted to the event bus.
 */
public final class Commands {
    /**
     * Private so the container cannot be instantiated; only its nested types are used.
     */
    private Commands() {
    }

    /**
     * Commands that can be posted to the event bus.
     */
    public static abstract class Command extends Events.Event {
    }

    /**
     * Dispatch this command if you want the given page to be displayed.
     */
    public static class ShowPage extends Command {
        /** The page to show. */
        public final int pageIndex;

        /** If true, the page will be shown without animation, otherwise the view will scroll smoothly. */
        public final boolean quickSnap;

        /**
         * Constructs a new {@code ShowPage} command which will show the given page with a smooth scrolling animation.
         *
         * @param pageIndex The page index (zero based).
         */
        public ShowPage(@IntRange(from = 0) int pageIndex) {
            // Defaults quickSnap to false, which means smooth scrolling.
            this.pageIndex = pageIndex;
            this.quickSnap = false;
        }

        /**
         * Constructs a new {@code ShowPage} command which will show the given page.
         *
         * @param pageIndex The page index (zero based).
         * @param quickSnap false for displaying the page in a smooth scrolling animation,
         *                  true for displaying the page immediately without any animation.
         */
        public ShowPage(int pageIndex, boolean quickSnap) {
            // Both fields are final, so a command cannot change after it is posted.
            this.pageIndex = pageIndex;
            this.quickSnap = quickSnap;
        }

        /**
         * Compares class and both fields, so the same page with a different quickSnap is not
         * equal, and a subclass instance never equals a ShowPage.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ShowPage showPage = (ShowPage) o;
            return (pageIndex == showPage.pageIndex && quickSnap == showPage.quickSnap);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals to stay consistent with it. E.g. page 3 with
            // quickSnap true gives 3 * 31 + 1 = 94.
            int result = pageIndex;
            result = 31 * result + (quickSnap ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "ShowPage{" +
                "pageIndex=" + pageIndex +
                ", quickSnap=" + quickSnap +
                '}';
        }
    }

    /**
     * This command signals that the user wants to edit the given annotation.
     */
    public static class ShowAnnotationEditor extends Command {
        /** The annotation to edit. */
        public final Annotation annotation;

        /** If set to <code>true</code> then the annotation designated by {@link #annotation} will be deleted as soon as it becomes empty. */
        public final boolean deleteOnEmpty;

        /** If set to <code>true</code> then the annotation may only be viewed, but not modified. */
        public final boolean isReadOnly;

        /**
         * Signals that editing of the given annotation should start.
         *
         * @param annotation The annotation to edit.
         * @param deleteOnEmpty If set to <code>true</code> the annotation will be deleted if it becomes empty.
         */
        public ShowAnnotationEditor(Annotation annotation, boolean deleteOnEmpty) {
            // Editing is allowed by default: isReadOnly is false.
            this.annotation = annotation;
            this.deleteOnEmpty = deleteOnEmpty;
            this.isReadOnly = false;
        }

        /**
         * Signals that editing of the given annotation should start.
         *
         * @param annotation The annotation to edit.
         * @param deleteOnEmpty If set to <code>true</code> the annotation will be deleted if it becomes empty.
         * @param isReadOnly If set to <code>true</code> then the annotation may only be viewed, but not modified.
         */
        public ShowAnnotationEditor(Annotation annotation, boolean deleteOnEmpty, boolean isReadOnly) {
            this.annotation = annotation;
            this.deleteOnEmpty = deleteOnEmpty;
            this.isReadOnly = isReadOnly;
        }
    }

    /**
     * This command requests that the selected annotations be cleared.
     */
    public static class ClearSelectedAnnotations extends Command {
    }

    /**
     * This command requests that the given annotation be selected.
     */
    public static class SelectAnnotation extends Command {
        /** The annotation to select. */
        @NonNull public final Annotation annotation;

        /**
         * Requests selection of the given annotation.
         *
         * @param annotation The annotation to select.
         */
        public SelectAnnotation(@NonNull Annotation annotation) {
            this.annotation = annotation;
        }
    }

    /**
     * Command that toggles the visibility of action bar icons.
     */
    public static class ToggleActionBarIconsVisibility extends Command {

        /**
         * Defined values for action; the constructor accepts any int without checking it.
         */
        public static final int SHOW = 0;
        public static final int HIDE = 1;
        public int action;

        public ToggleActionBarIconsVisibility(int action) {
            this.action = action;
        }
    }

    /**
     * Command that shows, hides or toggles the system bars.
     */
    public static class ToggleSystemBars extends Command {

        /**
         * Defined values for action; the constructor accepts any int without checking it. TOGGLE
         * is 0.
         */
        public static final int TOGGLE = 0;
        public static final int SHOW = 1;
        public static final int HIDE = 2;
        public int action;

        public ToggleSystemBars(int action) {
            this.action = action;
        }
    }

    /**
     * Command used to execute an action.
     */
    public static class ExecuteAction extends Command {
        @NonNull public final Action action;

        public ExecuteAction(@NonNull Action action) {
            this.action = action;
        }
    }


    /**
     * Command to start a search with the selected text.
     */
    public static class SearchSelectedText extends Command {

        /**
         * Passed on as given; no trimming or emptiness check happens here.
         */
        public final String selectedText;

        public SearchSelectedText(@NonNull String selectedText) {
            this.selectedText = selectedText;
        }
    }
}
