/*
 * Implements the signing view model's value callback for a nullable Boolean, testing only whether
 * the result is non-null and true.
 */
package com.dalvoza.androidsdk.ui.fragments

import com.dalvoza.androidsdk.ui.viewmodels.OnlineSigningFragmentViewModel

internal class OnlineSigningFragmentHandleFinishSigningCallback : OnlineSigningFragmentViewModel.SigningValueCallback<Boolean?> {
    override fun onReceiveValue(result: Boolean?) {
        if (result != null && result) {
        }
    }
}
