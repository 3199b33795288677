/*
 * Adapts offline signing with photo to a one-argument Kotlin function. The constructor captures
 * the context, envelope id, photo listener, delegate, path and timeout. Each later invoke hands
 * those values, with the envelope it receives, to DSSigningDelegate.signOfflineWithPhotoEnvelope
 * and returns that call's result.
 */
package com.dalvoza.androidsdk.delegates;

import android.content.Context;

import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.androidsdk.listeners.DSOfflineSigningWithPhotoListener;

import kotlin.jvm.functions.Function1;

/**
 * Passes the received envelope together with the captured arguments to offline signing with photo.
 */
public final class OfflineSigningWithPhotoAction implements Function1 {
    public final Context context;
    public final Long envelopeId;
    public final DSOfflineSigningWithPhotoListener listener;
    public final DSSigningDelegate delegate;
    public final String path;
    public final long timeout;

    public OfflineSigningWithPhotoAction(Context context,
                                         Long envelopeId,
                                         DSOfflineSigningWithPhotoListener listener,
                                         DSSigningDelegate delegate,
                                         String path,
                                         long timeout) {
        this.context = context;
        this.envelopeId = envelopeId;
        this.listener = listener;
        this.delegate = delegate;
        this.path = path;
        this.timeout = timeout;
    }

    @Override
    public final Object invoke(Object o) {
        // Only a DSEnvelope or null gets past the cast; anything else throws ClassCastException
        // before signing begins. The same captured fields are reused for every call, so one
        // instance always targets the same envelope id, path and timeout.
        return DSSigningDelegate.signOfflineWithPhotoEnvelope(
                context,
                envelopeId,
                listener,
                delegate,
                path,
                timeout,
                (DSEnvelope) o);
    }
}
