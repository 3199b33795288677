/*
 * Finishes a decline after the envelope save started by DeclineCallback completes, on the main
 * thread. Either outcome first clears the busy state, and a failed save is logged and the decline
 * stops there. On success the saved envelope replaces the session's one and the confirm-signer
 * step starts; for IPS recipients a brand load runs first, and if it fails that failure is logged
 * and passed over so the decline still goes ahead.
 */
package com.dalvoza.ink;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.signing.DSSigningApiConsumerDisclosure;
import com.dalvoza.ink.signing.DSSigningApiDeclineOptions;

import app.envelope.AppLog;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class DeclineSubscriber extends SingleSubscriber<Envelope> {

    final DeclineCallback callback;
    final DSSigningApiDeclineOptions options;

    DeclineSubscriber(DeclineCallback callback, DSSigningApiDeclineOptions options) {
        this.callback = callback;
        this.options = options;
    }

    @Override
    public void onError(Throwable e) {
        callback.activity.toggleBusy(false);
        AppLog.logErrorThrowable(SigningActivity.TAG, "Error updating the database with the envelope.", e);
    }

    @Override
    public void onSuccess(Envelope env) {
        callback.activity.toggleBusy(false);
        // A null result keeps the envelope already in the session.
        if (env != null) {
            SigningActivity.getSigningSession(callback.activity).envelope = env;
        }
        // recipient was checked non-null in DeclineCallback before the save began.
        if (SigningActivity.getSigningSession(callback.activity).recipient.isIPS()) {
            SigningActivity.getSigningSession(callback.activity)
                    .loadBrand(DSApplication.getInstance().getCurrentUser(),
                            callback.activity.getThisActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> continueDecline(callback.disclosure, options),
                            e -> continueDeclineOnError(callback.disclosure, options, e));
        } else {
            SigningActivity.invokeStartConfirmSigner(callback.activity, callback.disclosure, options);
        }
    }

    private void continueDecline(DSSigningApiConsumerDisclosure value,
            DSSigningApiDeclineOptions declineOptions) {
        SigningActivity.invokeStartConfirmSigner(callback.activity, value, declineOptions);
    }

    /**
     * Only a debug message is written; the throwable itself is not logged.
     */
    private void continueDeclineOnError(DSSigningApiConsumerDisclosure disclosure,
            DSSigningApiDeclineOptions declineOptions, Throwable throwable) {
        AppLog.logDebug(SigningActivity.TAG, "Error getting Brand details");
        SigningActivity.invokeStartConfirmSigner(callback.activity, disclosure, declineOptions);
    }
}
