// Stand-in for PSPDFKit's com.pspdfkit.document.sharing.DocumentSharingProvider (PSPDFKit for
// Android, not served by any registry): the file provider through which shared documents and
// captured images are handed to other apps, under the authority <package>.pspdfkit.share, with its
// files in the cache directory's pspdfkit/shared folder.
package com.pspdfkit.document.sharing;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class DocumentSharingProvider extends FileProvider {
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".pspdfkit.share";
    }

    public static File getSharedFileDirectory(Context context) {
        return new File(new File(context.getCacheDir(), "pspdfkit"), "shared");
    }

    /** Throws when the app's manifest does not declare this provider. */
    public static void checkProviderConfiguration(Context context) {
        if (context.getPackageManager().resolveContentProvider(getAuthority(context), 0) == null) {
            throw new IllegalStateException("DocumentSharingProvider is not declared in the manifest under the authority "
                    + getAuthority(context));
        }
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }

    /** A new empty file in the shared folder; null when it cannot be made. */
    public static Uri createTemporaryFile(Context context, String prefix, String suffix) {
        try {
            File directory = getSharedFileDirectory(context);
            directory.mkdirs();
            return getUriForFile(context, File.createTempFile(prefix, suffix, directory));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** True when the file behind the Uri was deleted. */
    public static boolean deleteTemporaryFile(Context context, Uri uri) {
        return context.getContentResolver().delete(uri, null, null) > 0;
    }
}
