package com.dalvoza.ink;

/**
 * Enum for distinguishing signature and initials.
 */
public enum SignatureType {
    /**
     * Constant names are stored in bundles and parsed with valueOf, so renaming one breaks
     * restoring arguments.
     */
    SIGNATURE,
    INITIALS
}
