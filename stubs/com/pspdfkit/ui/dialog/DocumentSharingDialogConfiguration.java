// Stand-in for PSPDFKit's com.pspdfkit.ui.dialog.DocumentSharingDialogConfiguration (PSPDFKit for
// Android, not served by any registry): the abstract type whose generated implementation,
// AutoParcel_DocumentSharingDialogConfiguration, the tree holds.
package com.pspdfkit.ui.dialog;

import android.os.Parcelable;

public abstract class DocumentSharingDialogConfiguration implements Parcelable {
    public abstract String getDialogTitle();

    public abstract String getPositiveButtonText();

    public abstract int getCurrentPage();

    public abstract int getDocumentPages();

    public abstract String getInitialDocumentName();
}
