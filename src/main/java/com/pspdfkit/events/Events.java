package com.pspdfkit.events;

import androidx.annotation.IntRange;

import com.pspdfkit.document.PSPDFDocument;

/**
 * This is a container class that holds all events that may be published on the event bus.
 */
public final class Events {
    /**
     * Not instantiable; it only groups the event types.
     */
    private Events() {}

    /**
     * Events that can be published on the event bus to notify of some change in state.
     */
    public static abstract class Event{}

    /**
     * This event is posted when a different page is shown.
     */
    public static class OnPageChanged extends Event {
        public final int pageIndex;

        public OnPageChanged(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public String toString() {
            return "OnPageChanged{" +
                "pageIndex=" + pageIndex +
                '}';
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses the class and page index only.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OnPageChanged that = (OnPageChanged) o;

            return pageIndex == that.pageIndex;

        }

        @Override
        public int hashCode() {
            // The page index itself is the hash, consistent with equals.
            return pageIndex;
        }
    }

    /**
     * This event is posted when there's a change in zoom scale factor
     */
    public static class OnZoomScaleFactorChanged extends Event {
        public final PSPDFDocument document;

        public final float zoomScaleFactor;

        @IntRange(from = 0)
        public final int pageIndex;

        /**
         * No equals is defined here, so two instances with the same values are not equal.
         */
        public OnZoomScaleFactorChanged(PSPDFDocument document, @IntRange(from = 0) final int pageIndex, final float zoomScaleFactor) {
            this.document = document;
            this.zoomScaleFactor = zoomScaleFactor;
            this.pageIndex = pageIndex;
        }
    }

}
