// Stand-in for PSPDFKit's internal com.pspdfkit.framework.HashUtils (PSPDFKit for Android, not
// served by any registry).
package com.pspdfkit.framework;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    private HashUtils() {
    }

    /** The SHA-256 of the bytes, in lower-case hex. */
    public static String computeHash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
