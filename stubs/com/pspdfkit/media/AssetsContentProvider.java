// Stand-in for PSPDFKit's com.pspdfkit.media.AssetsContentProvider (PSPDFKit for Android, not
// served by any registry): the content Uri under which the app's assets are played
// (content://<package>.pspdfkit.assets).
package com.pspdfkit.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public final class AssetsContentProvider {
    private AssetsContentProvider() {
    }

    public static Uri getAuthority(Context context) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(context.getPackageName() + ".pspdfkit.assets")
                .build();
    }
}
