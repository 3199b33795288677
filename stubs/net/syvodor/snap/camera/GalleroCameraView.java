// Stand-in for the scanning SDK's camera view net.syvodor.snap.camera.GalleroCameraView (a document
// scanner SDK that no registry serves). There is no camera behind it: it is a plain view that holds
// the preview buffer to which frame handlers attach.
package net.syvodor.snap.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GalleroCameraView extends FrameLayout {
    private final PreviewBuffer previewBuffer = new PreviewBuffer();

    public GalleroCameraView(Context context) {
        super(context);
    }

    public GalleroCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewBuffer getPreviewBuffer() {
        return previewBuffer;
    }
}
