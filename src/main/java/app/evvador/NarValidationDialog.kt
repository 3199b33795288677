/*
 * Shows a dialog whose layout binds to IdentityFormViewModel and reacts to three of its LiveData
 * values. A true Submitted closes the dialog, and each ErrorRes resource id shows a toast. A true
 * Validated passes the selected product to the listener and then closes the dialog. The caller
 * must set the listener and the product through the setters, or the notification is skipped.
 */
package app.evvador

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.binding.NarValidationBinding
import account.settings.IdentityFormViewModel
import com.dalvoza.billing.domain.models.ProductModel

class NarValidationDialog : DialogFragment() {
    /**
     * viewModels() scopes the view model to this fragment.
     */
    private val viewModel: IdentityFormViewModel by viewModels()

    companion object {
        private val TAG = NarValidationDialog::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        fun newInstance(): NarValidationDialog {
            val args = Bundle()
            val fragment = NarValidationDialog()
            // An empty Bundle keeps arguments non-null, which notifyProductSelected requires.
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding= NarValidationBinding.inflate(inflater)
        binding.viewModel = viewModel
        // Lets binding expressions refresh when the view model's LiveData changes.
        binding.lifecycleOwner = this
        // Observers start before onViewCreated, with the fragment as owner.
        observeViewModels()
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Any exception while configuring the dialog is ignored, so view creation still completes.
        try {
            val dialog = dialog
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
        } catch (e: Exception) {
        }
        super.onViewCreated(view, savedInstanceState)

    }
    private lateinit var binding: NarValidationBinding

    private fun observeViewModels() {
        observeDismissRequests()
        observeToastMessages()
        observeValidationResult()
    }

    private fun observeDismissRequests() {
        viewModel.Submitted.observe(this) {
            // Null values are ignored, and false leaves the dialog open.
            it?.let { shouldDismiss -> dismissIfTrue(shouldDismiss) }
        }

    }

    private fun dismissIfTrue(shouldDismiss: Boolean) {
        if (shouldDismiss) {
            dismiss()
        }
    }

    private fun observeToastMessages() {
        // Null ids are skipped in showToast, and other values are used as string resource ids.
        viewModel.ErrorRes.observe(this) { messageId -> showToast(messageId) }
    }

    private fun showToast(messageId: Int?) {
        messageId?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
    }

    private fun observeValidationResult() {
        viewModel.Validated.observe(this) { isValidationPassed ->
            handleValidationResult(
                isValidationPassed
            )
        }
    }

    private fun handleValidationResult(isValidationPassed: Boolean?) {
        // Null counts as not validated, so only true proceeds.
        if (isValidationPassed ?: false) {
            // The listener is called before dismiss, while the dialog is still attached.
            notifyProductSelected()
            dismiss()
        }
    }

    private fun notifyProductSelected() {
        // The isInitialized checks avoid an UninitializedPropertyAccessException when a setter was
        // never called.
        if (arguments != null && ::iValidateNAR.isInitialized && ::selectedProduct.isInitialized) {
            iValidateNAR.onProductSelected(selectedProduct)
        }
    }

    /**
     * These are held only in memory and are not written into arguments.
     */
    private lateinit var iValidateNAR: NarValidationListener
    private lateinit var selectedProduct: ProductModel

    fun setValidationListener(iValidateNar: NarValidationListener) {
        iValidateNAR = iValidateNar
    }

    fun setSelectedProduct(productModel: ProductModel) {
        selectedProduct = productModel
    }

    interface NarValidationListener {
        fun onProductSelected(productModel: ProductModel)
    }
}
