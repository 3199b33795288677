/*
 * Dialog showing a form backed by IdentityFormViewModel; once the form reports it has been
 * validated, it tells its ProductListener host which product was chosen and closes. newInstance
 * stores the product as an enum ordinal in the arguments. A submitted flag dismisses the dialog,
 * and error resource ids appear as toasts. The observers are attached in onCreateView with the
 * fragment as owner.
 */
package com.dalvoza.ink.upgrade.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import account.settings.IdentityFormViewModel
import app.binding.NarValidationBinding
import app.ui.putEnumOrdinal
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSDialogFragment
import com.dalvoza.ink.models.PurchaseUpgradeViewModel.Products

class PlanUpgradeDialogFragment :
    DSDialogFragment<PlanUpgradeDialogFragment.ProductListener>(PlanUpgradeDialogFragment.ProductListener::class.java) {
    private lateinit var binding: NarValidationBinding
    private lateinit var viewModel: IdentityFormViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            NarValidationBinding.inflate(inflater)
        viewModel =
            ViewModelProvider(this).get(IdentityFormViewModel::class.java)
        binding.setViewModel(viewModel)
        // Gives the binding a lifecycle owner so the layout's LiveData expressions update while
        // the dialog is shown.
        binding.lifecycleOwner = this
        setupObservers()
        return binding.root
    }

    override fun onStart() {
        // The landscape width is applied before super.onStart, which shows the dialog.
        setLandscapeWidth(dialog)
        super.onStart()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Any exception while configuring the dialog window is swallowed so view creation still
        // completes.
        try {
            dialog?.let {
                it.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Tapping outside the dialog does not close it; only submission, validation or
                // back closes it.
                it.setCanceledOnTouchOutside(false)
            }
        } catch (e: Exception) {
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupObservers() {
        observeDismiss()
        observeErrorMessages()
        observePurchaseComplete()
    }

    private fun observeDismiss() {
        viewModel.Submitted.observe(
            this,
            Observer { shouldDismiss ->
                if (shouldDismiss != null && shouldDismiss) {
                    dismiss()
                }
            }
        )
    }

    private fun observeErrorMessages() {
        viewModel.ErrorRes.observe(
            this,
            Observer { errorMsg: Int? ->
                if (errorMsg != null) {
                    // errorMsg is a string resource id, shown through the application context.
                    Toast.makeText(DSApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        )
    }

    private fun observePurchaseComplete() {
        viewModel.Validated.observe(
            this,
            Observer {
                // Comparing with true also rejects a null value.
                if (true == it) {
                    notifyProductSelection()
                    // Dismissing after the host has been notified ensures the selection is
                    // delivered before the dialog goes away.
                    dismiss()
                }
            }
        )
    }

    private fun notifyProductSelection() {
        val args = arguments
        if (null != args) {
            val host = getInterface()
            var product = Products.MONTHLY_REALTORS
            // Bundle.getInt gives 0 for a missing key, so the first Products constant is chosen;
            // only a negative stored value keeps MONTHLY_REALTORS.
            val productValue = args.getInt("product")
            if (productValue >= 0) {
                product = Products.values()[productValue]
            }
            host.onProductSelected(product)
        }
    }

    interface ProductListener {
        fun onProductSelected(product: Products)
    }

    companion object {
        val tag: String
            get() = TAG

        /**
         * Stores the product by ordinal, which notifyProductSelection turns back into a Products
         * value by indexing values().
         */
        fun newInstance(product: Products): PlanUpgradeDialogFragment {
            val args =
                Bundle()
            args.putEnumOrdinal(
                "product",
                product
            )
            val fragment =
                PlanUpgradeDialogFragment()
            fragment.arguments = args
            return fragment
        }

        private val TAG =
            PlanUpgradeDialogFragment::class.java
                .simpleName
    }
}
