// Stand-in for the scanning SDK's barcode detector net.syvodor.snap.camera.barcode.ZXingBarcodeDetector (a
// detection engine of a document scanner SDK that no registry serves); its Dagger factory, which
// the tree holds, creates it from a context.
package net.syvodor.snap.camera.barcode;

import android.content.Context;

public class ZXingBarcodeDetector {
    private final Context context;

    public ZXingBarcodeDetector(Context context) {
        this.context = context;
    }
}
