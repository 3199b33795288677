/*
 * Adapts a combined-document PDF build to an RxJava Single: the builder reports success or failure
 * here and each is passed unchanged to the subscriber given at construction.
 */
package com.dalvoza.ink;

import androidx.annotation.NonNull;

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException;
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc;

import rx.SingleSubscriber;

/**
 * A callback to receive notifications about document loading or loading errors.
 */
class CombinedDocBuilderListener implements DSMPDFDocBuilderListener {

    final EnvelopeSummaryFragment summaryFragment;
    /**
     * Gets the built document through onSuccess or the build failure through onError, which
     * finishes the Single.
     */
    final SingleSubscriber subscriber;

    CombinedDocBuilderListener(
        final EnvelopeSummaryFragment summaryFragment,
        final SingleSubscriber subscriber) {
        super();
        this.summaryFragment = summaryFragment;
        this.subscriber = subscriber;
    }

    @Override
    public void onComplete(@NonNull DSMPDFDoc dsmpdfDoc) {
        // Finishes the Single with the built document.
        subscriber.onSuccess(dsmpdfDoc);
    }

    @Override
    public void onError(@NonNull DSMPDFException dsmpdfException) {
        subscriber.onError(dsmpdfException);
    }
}
