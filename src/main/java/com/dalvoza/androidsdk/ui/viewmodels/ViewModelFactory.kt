/*
 * Builds the view models of this package when a ViewModelProvider asks for one, wiring each with
 * the services, shared preferences or envelope repository it needs. create tests the requested
 * class against a fixed list of types in order and returns a fresh instance of the first match.
 * Dependencies are made anew on each call, so no two view models share a service or repository
 * instance. A class outside the list causes an IllegalArgumentException.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.rest.service.AuthenticationService

class ViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Read on every call, even for view models that take no preferences.
        val context = DSMCore.getInstance().context
        // Built on each call although only UseEnvelopeActivityViewModel and ConfirmSignerViewModel
        // use it.
        val envelopeRepository = EnvelopeRepository()
        // isAssignableFrom also matches supertypes: asking for ViewModel::class.java hits the
        // first branch and yields a LoginActivityViewModel.
        val viewModel : ViewModel = when {
            modelClass.isAssignableFrom(LoginActivityViewModel::class.java) -> {
                LoginActivityViewModel(
                    AuthenticationService(),
                    AccountService(),
                    DSISharedPreferences(context)
                )
            }
            modelClass.isAssignableFrom(SwitchAccountActivityViewModel::class.java) -> {
                SwitchAccountActivityViewModel(
                    AccountService(),
                    DSISharedPreferences(context)
                )
            }
            modelClass.isAssignableFrom(DrawSignatureFragmentViewModel::class.java) -> {
                DrawSignatureFragmentViewModel()
            }
            modelClass.isAssignableFrom(UseEnvelopeActivityViewModel::class.java) -> {
                UseEnvelopeActivityViewModel(envelopeRepository)
            }
            modelClass.isAssignableFrom(ConfirmSignerViewModel::class.java) -> {
                ConfirmSignerViewModel(envelopeRepository)
            }
            modelClass.isAssignableFrom(PostSigningActivityViewModel::class.java) -> {
                PostSigningActivityViewModel()
            }
            modelClass.isAssignableFrom(EnvelopeViewModel::class.java) -> {
                EnvelopeViewModel()
            }
            modelClass.isAssignableFrom(OnlineSigningActivityViewModel::class.java) -> {
                OnlineSigningActivityViewModel()
            }
            modelClass.isAssignableFrom(OnlineSigningFragmentViewModel::class.java) -> {
                OnlineSigningFragmentViewModel()
            }
            modelClass.isAssignableFrom(DownloadFileViewModel::class.java) -> {
                DownloadFileViewModel()
            }
            else -> {
                throw IllegalArgumentException("ViewModel Not Found")
            }
        }
        // T is erased, so this cast checks nothing here; a mismatch would show up as a
        // ClassCastException at the caller.
        return viewModel as T
    }
}
