// Stand-in for PSPDFKit's com.pspdfkit.ui.inspector.PropertyInspector (PSPDFKit for Android, not
// served by any registry): the panel of annotation properties, a plain view here, with its state
// saving open to its controllers.
package com.pspdfkit.ui.inspector;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;

public class PropertyInspector extends FrameLayout {
    public PropertyInspector(Context context) {
        super(context);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}
