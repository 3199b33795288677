package app.signing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import signing.databinding.ForestsBottomSheetBinding

/**
 * The "for forests" message shown after signing on phones, as a bottom sheet; its close button
 * dismisses it.
 */
class ForestsBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ForestsBottomSheetBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        const val TAG = "ForestsBottomSheet"
    }
}
