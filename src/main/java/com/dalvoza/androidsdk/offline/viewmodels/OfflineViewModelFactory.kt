package com.dalvoza.androidsdk.offline.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.domain.db.repository.ConsumerDisclosureRepository

/**
 * This factory class is for creating all entity related view models for offline signing
 * It acts as a factory to inject repository instances without using DI
 */
class OfflineViewModelFactory : ViewModelProvider.Factory {

    /**
     * The when result is cast to T without a check. The isAssignableFrom checks are what keep it
     * correct.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalArgumentException::class)
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each create call builds a new repository, including for the fragment view model, which
        // does not use it.
        val consumerDisclosureRepository = ConsumerDisclosureRepository()
        return when {
            // Branches are tested in order, and the first assignable match wins.
            modelClass.isAssignableFrom(OfflineSigningFragmentViewModel::class.java) ->
                OfflineSigningFragmentViewModel()
            
            modelClass.isAssignableFrom(OfflineSigningActivityViewModel::class.java) ->
                OfflineSigningActivityViewModel(consumerDisclosureRepository)

            else -> throw IllegalArgumentException("ViewModel Not Found")
        } as T
    }
}
