// Stand-in for PSPDFKit's com.pspdfkit.ui.inspector.PropertyInspectorCoordinatorLayoutController
// (PSPDFKit for Android, not served by any registry): shows and hides a property inspector and
// tells its lifecycle listeners.
package com.pspdfkit.ui.inspector;

public interface PropertyInspectorCoordinatorLayoutController {
    void registerPropertyInspectorLifecycleListener(PropertyInspectorLifecycleListener listener);

    boolean isInspectorVisible(PropertyInspector inspector);

    void showInspector(PropertyInspector inspector, boolean animated);

    void hideInspector(boolean animated);

    interface PropertyInspectorLifecycleListener {
        void onPreparePropertyInspector(PropertyInspector inspector);

        void onDisplayPropertyInspector(PropertyInspector inspector);

        void onRemovePropertyInspector(PropertyInspector inspector);
    }
}
