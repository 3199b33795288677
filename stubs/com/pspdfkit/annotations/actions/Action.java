// Stand-in for PSPDFKit's com.pspdfkit.annotations.actions.Action (PSPDFKit for Android, not served
// by any registry): a PDF action, known by its type.
package com.pspdfkit.annotations.actions;

public abstract class Action {
    public abstract ActionType getType();
}
