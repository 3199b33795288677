/*
 * Saves the session's envelope before a decline goes on, once the signing page hands over the
 * decline options. The save runs on an IO thread, and its result is delivered on the main thread
 * to a DeclineSubscriber, which reads this object's activity and disclosure to continue the
 * decline.
 */
package com.dalvoza.ink;

import com.dalvoza.ink.signing.DSSigningApiConsumerDisclosure;
import com.dalvoza.ink.signing.DSSigningApiDeclineOptions;
import com.dalvoza.ink.signing.DSSigningApiFragment;

import app.envelope.EnvelopeUtils2;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class DeclineCallback implements DSSigningApiFragment.SigningValueCallback<DSSigningApiDeclineOptions> {

    final SigningActivity activity;
    final DSSigningApiConsumerDisclosure disclosure;

    DeclineCallback(SigningActivity activity, DSSigningApiConsumerDisclosure disclosure) {
        this.activity = activity;
        this.disclosure = disclosure;
    }

    @Override
    public void onReceiveValue(DSSigningApiDeclineOptions declineOptions) {
        // Without both an envelope and a recipient nothing happens: no busy state is shown and the
        // decline options are dropped.
        if (SigningActivity.getSigningSession(activity).envelope != null && SigningActivity.getSigningSession(activity).recipient != null) {
            activity.toggleBusy(true);
            EnvelopeUtils2.saveIfExists(SigningActivity.getCurrentUser(activity),
                    SigningActivity.getSigningSession(activity).envelope)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DeclineSubscriber(this, declineOptions));
        }
    }
}
