// Stand-in for PSPDFKit's com.pspdfkit.analytics.Analytics (PSPDFKit for Android, not served by any
// registry): the names of the analytics events that the library's code sends.
package com.pspdfkit.analytics;

public final class Analytics {
    private Analytics() {
    }

    public static final class Event {
        public static final String SHOW_ANNOTATION_INSPECTOR = "show_annotation_inspector";

        private Event() {
        }
    }
}
