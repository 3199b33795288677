package com.dalvoza.ink;

import android.net.Uri;

/**
 * Content URI of the application's content provider.
 */
public final class ProviderUris {
    /**
     * Holds only the provider authority, with no path segment.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dalvoza.ink.provider");
}
