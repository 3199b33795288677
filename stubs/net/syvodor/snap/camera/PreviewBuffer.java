// Stand-in for the scanning SDK's net.syvodor.snap.camera.PreviewBuffer (a document scanner SDK that
// no registry serves): hands each camera preview frame to the frame handlers attached to it.
package net.syvodor.snap.camera;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PreviewBuffer {
    private final List<FrameHandler> frameHandlers = new ArrayList<>();

    public interface FrameHandler {
        boolean handleFrame(Frame frame);

        class Frame {
            public final byte[] frame;
            public final int width;
            public final int height;
            public final int frameOrientation;
            public final Rect finderRect;
            public final RectF visibleRect;

            public Frame(byte[] frame, int width, int height, int frameOrientation, Rect finderRect, RectF visibleRect) {
                this.frame = frame;
                this.width = width;
                this.height = height;
                this.frameOrientation = frameOrientation;
                this.finderRect = finderRect;
                this.visibleRect = visibleRect;
            }
        }
    }

    public synchronized void addFrameHandler(FrameHandler handler) {
        frameHandlers.add(handler);
    }

    public synchronized void removeFrameHandler(FrameHandler handler) {
        frameHandlers.remove(handler);
    }

    /** Hands the frame to each handler; true when one of them consumed it. */
    public boolean onPreviewFrame(FrameHandler.Frame frame) {
        List<FrameHandler> handlers;
        synchronized (this) {
            handlers = new ArrayList<>(frameHandlers);
        }
        boolean consumed = false;
        for (FrameHandler handler : handlers) {
            consumed |= handler.handleFrame(frame);
        }
        return consumed;
    }
}
