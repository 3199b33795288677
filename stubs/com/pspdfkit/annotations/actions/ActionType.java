// Stand-in for PSPDFKit's com.pspdfkit.annotations.actions.ActionType (PSPDFKit for Android, not
// served by any registry).
package com.pspdfkit.annotations.actions;

public enum ActionType {
    URI
}
