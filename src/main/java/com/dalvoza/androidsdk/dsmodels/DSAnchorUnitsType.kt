package com.dalvoza.androidsdk.dsmodels

/**
 * This class will represent various Anchor Unit types
 *
 */
enum class DSAnchorUnitsType {
    /**
     * Constant names are lowercase, so name() returns these exact spellings.
     */
    pixels,
    inches,
    cms,
    mms
}
