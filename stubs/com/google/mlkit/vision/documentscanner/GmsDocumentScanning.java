// Stand-in for ML Kit's com.google.mlkit.vision.documentscanner.GmsDocumentScanning (the Play
// services document scanner, not served by Maven Central). The scanner's screen lives in Play
// services and is not rebuilt: the client's start task fails, which the callers' failure
// listeners report as a scanner that is not available.
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GmsDocumentScanning {
    private GmsDocumentScanning() {
    }

    public static GmsDocumentScanner getClient(final GmsDocumentScannerOptions options) {
        return new GmsDocumentScanner() {
            @Override
            public Task<IntentSender> getStartScanIntent(Activity activity) {
                return Tasks.forException(new IllegalStateException("The document scanner is not available"));
            }
        };
    }
}
