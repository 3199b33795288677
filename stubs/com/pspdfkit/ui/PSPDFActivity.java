// Stand-in for PSPDFKit's viewer activity com.pspdfkit.ui.PSPDFActivity (PSPDFKit for Android, a
// PDF viewer that no registry serves): the base class that a configured viewer activity must
// extend; the code only checks activity classes against it.
package com.pspdfkit.ui;

import androidx.appcompat.app.AppCompatActivity;

public class PSPDFActivity extends AppCompatActivity {
}
