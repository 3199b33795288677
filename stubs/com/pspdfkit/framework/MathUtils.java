// Stand-in for PSPDFKit's internal com.pspdfkit.framework.MathUtils (PSPDFKit for Android, not
// served by any registry).
package com.pspdfkit.framework;

public final class MathUtils {
    private MathUtils() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
