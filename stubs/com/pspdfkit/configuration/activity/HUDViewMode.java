// Stand-in for PSPDFKit's com.pspdfkit.configuration.activity.HUDViewMode (PSPDFKit for Android,
// not served by any registry): when the viewer's toolbars show.
package com.pspdfkit.configuration.activity;

public enum HUDViewMode {
    HUD_VIEW_MODE_AUTOMATIC
}
