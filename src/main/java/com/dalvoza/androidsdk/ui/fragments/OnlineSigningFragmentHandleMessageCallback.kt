/*
 * Implements the signing view model's value callback typed to nullable decline options, with an
 * onReceiveValue body that performs no work on the result.
 */
package com.dalvoza.androidsdk.ui.fragments

import com.dalvoza.androidsdk.domain.models.SigningApiDeclineOptions
import com.dalvoza.androidsdk.ui.viewmodels.OnlineSigningFragmentViewModel

internal class OnlineSigningFragmentHandleMessageCallback : OnlineSigningFragmentViewModel.SigningValueCallback<SigningApiDeclineOptions?> {
    override fun onReceiveValue(result: SigningApiDeclineOptions?) {}
}
