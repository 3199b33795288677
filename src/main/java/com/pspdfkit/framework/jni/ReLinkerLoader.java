package com.pspdfkit.framework.jni;

import android.content.Context;
import androidx.annotation.NonNull;

import com.getkeepsafe.relinker.ReLinker;

/**
 * A class that uses ReLinker instead of the default loader.
 */
final class ReLinkerLoader {

    static void loadLibrary(final Context context, @NonNull final String library) {
        // Passes a fixed version string so ReLinker can tell library builds apart.
        ReLinker.loadLibrary(context, library, "2.8.0");
    }

}
