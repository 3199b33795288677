/*
 * Shows the post-signing screen: a message chosen by the IsSignedAndShared argument, then either
 * the stored wood and water figures or a pending layout, as the view model's hasEnvironmentalData
 * decides. Views come from two bindings: the outer one made in onCreateView and the nested signing
 * layout taken from it. setUp runs once the view exists. It wires the buttons, sets the message,
 * loads the stored figures into the view model, then fills the content. The done button and the
 * toolbar home item both call the DoneListener and then finish the host activity, while tapping
 * the icon opens a dialog or a bottom sheet depending on screen size.
 */
package app.signing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.config3.EventHandler
import app.prefs2.SharedPrefsFactory
import app.ui2.setOnTapListener
import app.ui3.DeviceCapabilities
import com.dalvoza.core.ui.rewrite.DialogDimensions
import com.dalvoza.signing.ui.DimenResources
import com.dalvoza.signing.ui.StringResources
import com.dalvoza.signing.ui.view.fragment.HiltSignAndReturnPostSigningFragment
import javax.inject.Inject
import signing.databinding.SignAndReturnPostSigningSignedBinding
import signing.databinding.SigningLayoutBinding
import signing.viewmodel.EnvironmentalImpactViewModel

class SigningCompleteFragment : HiltSignAndReturnPostSigningFragment() {
    interface DoneListener {
        fun onDone()
    }

    /**
     * Assigned in onCreateView, so reading it earlier throws; every use here runs from
     * onViewCreated onward.
     */
    private lateinit var binding: SignAndReturnPostSigningSignedBinding
    /**
     * Nested layout taken from binding; every use goes through safe calls, so an absent view is
     * skipped instead of failing.
     */
    private var innerBinding: SigningLayoutBinding? = null
    private val viewModel: EnvironmentalImpactViewModel by viewModels()
    /**
     * Kept only in memory through setListener, not in arguments; a fragment the system rebuilds
     * has none, and the safe calls then finish the activity without onDone.
     */
    private var listener: DoneListener? = null

    /**
     * Width and height dimension resources handed to the base fragment for large screens or
     * foldables.
     */
    override val dialogDimensionsForLargeScreensOrFoldables: DialogDimensions
        get() = DialogDimensions(
            DimenResources.custom_email_foldabable_screen_dialog_width,
            DimenResources.custom_email_foldabable_screen_dialog_height
        )

    @Inject
    lateinit var tracker: EventHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opts in to menu callbacks so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SignAndReturnPostSigningSignedBinding.inflate(inflater, container, false)
        innerBinding = binding.signingLayout
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
    }

    fun setListener(listener: DoneListener) {
        this.listener = listener
    }

    /**
     * loadMetrics must come before updateContent so the stored values are already in the view
     * model when its flags and texts are read.
     */
    private fun setUp() {
        bindButtons()
        updateSignedText()
        loadMetrics()
        updateContent()
    }

    private fun updateContent() {
        // The signed state shows the title layout and left subtitle and hides the plain title; the
        // pending state does the reverse and sets no metric text.
        if (viewModel.hasEnvironmentalData) {
            showSignedState()
            updateWoodMetric()
            updateWaterMetric()
        } else {
            showPendingState()
        }
    }

    private fun showSignedState() {
        innerBinding?.titleLayout?.visibility = View.VISIBLE
        binding.subtitleLeft?.visibility = View.VISIBLE
        binding.title?.visibility = View.GONE
    }

    private fun showPendingState() {
        innerBinding?.titleLayout?.visibility = View.GONE
        binding.subtitleLeft?.visibility = View.GONE
        binding.title?.visibility = View.VISIBLE
    }

    private fun updateWoodMetric() {
        innerBinding?.footerText?.apply {
            // Below one, the text form goes into the plain-pounds string; otherwise the value form
            // goes into the billion-pounds string.
            if (viewModel.isTreesBelowOne) {
                text = getString(StringResources.Signing_metrics_of_wood_lb, viewModel.treesText)
            } else {
                text = getString(StringResources.Signing_metrics_of_wood_billion_lb, viewModel.treesValue)
            }
        }
    }

    private fun loadMetrics() {
        // Skipped while detached from a context, leaving the view model values unchanged.
        context?.apply {
            viewModel.trees = SharedPrefsFactory.generalSettingsStore(this).getEnvironmentalWoodTons()
            viewModel.co2 = SharedPrefsFactory.generalSettingsStore(this).getEnvironmentalWaterGallons()
        }
    }

    private fun updateWaterMetric() {
        innerBinding?.bodyText?.apply {
            if (viewModel.isCo2BelowOne) {
                text = getString(StringResources.Signing_metrics_of_water_gallons, viewModel.co2Text)
            } else {
                text = getString(StringResources.Signing_metrics_of_water_billion_gallons, viewModel.co2Value)
            }
        }
    }

    private fun bindButtons() {
        setupDoneButton()
        setupImageClick()
    }

    private fun setupDoneButton() {
        // Without an attached activity the tap does nothing; otherwise onDone runs before finish,
        // as it does for the home item.
        innerBinding?.submitButton?.let {
            it.setOnTapListener {
                activity?.apply {
                    listener?.onDone()
                    finish()
                }
            }
        }
    }

    private fun setupImageClick() {
        innerBinding?.iconImage?.let {
            it.setOnTapListener {
                activity?.apply {
                    application?.let { app ->
                        // Large screens with enough height get a dialog, others a bottom sheet
                        if (DeviceCapabilities.isLargeScreen(app) && this@SigningCompleteFragment.resources.displayMetrics.heightPixels > this@SigningCompleteFragment.resources.getDimensionPixelSize(
                                DimenResources.normal540
                            )
                        ) {
                            showForestsDialog()
                        } else {
                            showDefaultDialog()
                        }
                    }
                }
            }
        }
    }

    private fun updateSignedText() {
        // Defaults to false when there are no arguments, giving the plain signed message; the key
        // matches the one newInstance writes.
        val isSignedAndShared = arguments?.getBoolean("IsSignedAndShared") ?: false
        if (isSignedAndShared) {
            binding.waterReport?.text =
                getString(StringResources.Signing_you_have_signed_and_shared)
        } else {
            binding.waterReport?.text = getString(StringResources.Signing_you_have_signed)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                activity?.apply {
                    listener?.onDone()
                    finish()
                }
                // Home also falls through to the superclass, so that result is returned instead of
                // a fixed true.
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showDefaultDialog() {
        activity?.apply {
            // Used on smaller or shorter screens and shown through the activity's fragment manager
            // under the sheet's own TAG.
            val dialog = ForestsBottomSheet()
            dialog.show(supportFragmentManager, ForestsBottomSheet.TAG)
        }
    }

    private fun showForestsDialog() {
        activity?.apply {
            val dialog = ForestsDialogFragment()
            dialog.show(
                supportFragmentManager,
                "DocuSignForForestsDialogFragment"
            )
        }
    }

    companion object Factory {
        @JvmField
        val TAG: String = SigningCompleteFragment::class.java.simpleName

        fun newInstance(
            isSignedAndShared: Boolean,
            source: String
        ): SigningCompleteFragment {
            // Both values go into the arguments bundle, which the system keeps across recreation,
            // unlike the listener.
            val fragment = SigningCompleteFragment()
            val args = Bundle()
            args.putBoolean("IsSignedAndShared", isSignedAndShared)
            args.putString("Source", source)
            fragment.arguments = args
            return fragment
        }
    }
}
