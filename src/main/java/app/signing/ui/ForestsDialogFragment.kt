package app.signing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalvoza.signing.ui.view.fragment.HiltDocuSignForForestsDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import signing.databinding.ForestsDialogBinding

/**
 * The "for forests" message shown after signing on large screens, as a sized dialog; its close
 * button dismisses it.
 */
@AndroidEntryPoint
class ForestsDialogFragment : HiltDocuSignForForestsDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ForestsDialogBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }
}
