// Stand-in for ML Kit's com.google.mlkit.vision.documentscanner.GmsDocumentScanner (the Play
// services document scanner, not served by Maven Central): the scanner client.
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;

public interface GmsDocumentScanner {
    /** The task gives the sender that starts the scanner's screen, or fails where none runs. */
    Task<IntentSender> getStartScanIntent(Activity activity);
}
