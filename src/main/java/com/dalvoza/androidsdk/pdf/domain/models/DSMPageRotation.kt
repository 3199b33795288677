package com.dalvoza.androidsdk.pdf.domain.models

/**
 * Enum class representing different rotation angles for a PDF page.
 *
 * @property ROTATE_0 Represents a rotation of 0 degrees.
 * @property ROTATE_90 Represents a rotation of 90 degrees.
 * @property ROTATE_180 Represents a rotation of 180 degrees.
 * @property ROTATE_270 Represents a rotation of 270 degrees.
 * @property degrees The rotation angle in degrees.
 */
enum class DSMPageRotation(val degrees: Float) {
    /**
     * Only quarter turns exist, and degrees holds the angle as a Float, e.g. ROTATE_270 gives
     * 270f.
     */
    ROTATE_0(0f),
    ROTATE_90(90f),
    ROTATE_180(180f),
    ROTATE_270(270f)
}
