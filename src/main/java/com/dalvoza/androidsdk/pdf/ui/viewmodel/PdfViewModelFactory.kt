package com.dalvoza.androidsdk.pdf.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.pdf.data.repository.PDFViewerRepositoryImpl
import kotlinx.coroutines.Dispatchers

internal class PdfViewModelFactory : ViewModelProvider.Factory {

    /**
     * Creates a new instance of the given `Class`.
     *
     * @param modelClass a `Class` whose instance is requested
     * @param <T>        The type parameter for the ViewModel.
     * @return a newly created ViewModel
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new repository bound to Dispatchers.IO is built on every create call, so each view
        // model gets its own instance.
        val pdfDataSource = PDFViewerRepositoryImpl(Dispatchers.IO)

        if (modelClass.isAssignableFrom(PdfViewerFragmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PdfViewerFragmentViewModel(pdfViewerRepository = pdfDataSource) as T
        }
        // Any other ViewModel class is rejected, which keeps the unchecked cast above from
        // returning a wrong type.
        throw IllegalArgumentException("ViewModel Not Found")
    }

}
