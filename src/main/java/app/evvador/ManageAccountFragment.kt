/*
 * Shows a list of billing plans and hands any plan the user picks to the view model for purchase,
 * routing the two realtor plans through a validation dialog first. Setup runs from onCreateView,
 * where each view model LiveData is observed with the view lifecycle and mapped to a visibility
 * change, a footer rebuild or a listener call. Retry, cancel, upgrade and error events all go out
 * through the single iEvvaDor listener, so a listener must be set before the view exists. While
 * loading, the whole activity window is made untouchable, and the flag is cleared again when
 * loading ends or the view is destroyed.
 */
package app.evvador

import app.analytics.DsAnalytics
import analytics.events.OptimizelyData
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.config3.DsConfig
import app.ids.StringResourceIds
import app.model.provider.BillingPlanProvider
import app.ui.plans.PlansUpgradeBinding
import app.ui3.WebViewHelper
import billing.plans.PlanAdapter
import billing.plans.ProductClickListener
import billing.settings.PlansUpgradeViewModel
import com.dalvoza.billing.domain.models.ProductModel
import com.dalvoza.core.data.billing.BillingConfig
import viewstate.DisplayLearnMoreAboutPlansViewState
import java.util.Locale
import javax.inject.Inject

/**
 * Plans screen inside account settings. It reports retry, cancel, upgrade and error events to an
 * EvvaDorListener and starts purchases through PlansUpgradeViewModel.
 */
class ManageAccountFragment : BaseBillingFragment2(), NarValidationDialog.NarValidationListener {
    /**
     * The tag is the simple class name and is the same for every instance; newInstance attaches an
     * empty Bundle, so the fragment reads no arguments.
     */
    companion object {
        val tag: String = ManageAccountFragment::class.java.simpleName
        fun newInstance(): ManageAccountFragment {
            val args = Bundle()
            val fragment = ManageAccountFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Must be called before the view is created. The LiveData observers call iEvvaDor, and
     * an unset lateinit throws UninitializedPropertyAccessException.
     */
    fun setEvvaDorListener(manageAccountFragment: EvvaDorListener) {
        this.iEvvaDor = manageAccountFragment
    }

    /**
     * Lets a settings container host this screen: its events reach the container through an
     * EvvaDorListener. A reloaded billing plan is a success, the refresh after an upgrade ends the
     * change, a tap on the upgrade content is an item chosen (the tapped view's id).
     */
    fun setContainerInterface(containerInterface: ContainerInterface) {
        // The upgrade lambda reads binding only when it runs, so the listener can be installed
        // before onCreateView has set binding.
        setEvvaDorListener(object : EvvaDorListener {
            override fun onRetryRequested() = containerInterface.onSuccess()
            override fun onCancel() = containerInterface.onFinished()
            override fun onUpgradeRequested() =
                containerInterface.onPlanSelected(binding.contentView.id.toLong())
            override fun onError(errorMsg: String) = containerInterface.onError()
        })
    }

    interface ContainerInterface {
        fun onSuccess()
        fun onError()
        fun onPlanSelected(planId: Long)
        fun onFinished()
    }

    /**
     * Assigned in onCreateView and read by every observer and click handler, so none of them may
     * run before the view is created.
     */
    private lateinit var binding: PlansUpgradeBinding
    /**
     * The view model is scoped to this fragment, so its LiveData values outlive a view rebuild and
     * are delivered again to the new observers.
     */
    private val viewModel by viewModels<PlansUpgradeViewModel>()

    @Inject
    lateinit var billingPlanInfo: BillingPlanProvider

    @Inject
    lateinit var dsConfig: DsConfig

    @Inject
    lateinit var dsAnalytics: DsAnalytics

    /**
     * Holds the only event sink used by the observers; setting a new listener replaces the old
     * one.
     */
    private lateinit var iEvvaDor: EvvaDorListener

    /**
     * Four events, one per LiveData or click path: retry from billing loaded, cancel from
     * refreshing, upgrade from the content tap, error from the plan summary.
     */
    interface EvvaDorListener {
        fun onRetryRequested()
        fun onCancel()
        fun onUpgradeRequested()
        fun onError(errorMsg: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Observers are registered here rather than in onCreate, because they touch binding and
        // are tied to viewLifecycleOwner, so they are removed when the view goes and registered
        // again on the next onCreateView.
        binding = PlansUpgradeBinding.inflate(inflater)
        initLiveDataObservers()
        return binding.root
    }

    override fun onDestroyView() {
        // If the view is torn down while loading is true, updateLoadingState never clears the
        // window flag, so it is cleared here to keep the activity touchable.
        activity?.window?.clearFlags(FLAG_NOT_TOUCHABLE)
        super.onDestroyView()
    }

    /**
     * Buys the product with no further plan check, since the validation dialog has already passed
     * the realtor plan.
     */
    override fun onProductSelected(productModel: ProductModel) {
        viewModel.purchaseProduct(requireActivity(), productModel)
    }

    private fun initLiveDataObservers() {
        // One listener is built per view and handed to every adapter that showPlans creates.
        val listener = ProductClickListener {
            dsAnalytics.track(OptimizelyData("tap_plan_account_settings"))
            val selectedProduct = it.productId
            // Realtor plans, monthly or yearly, must pass NAR validation first. The dialog calls
            // back onProductSelected, and the early return stops an unvalidated purchase.
            if (selectedProduct== BillingConfig.SuccessorPlans.YEARLY_REALTORS.planName ||
                selectedProduct== BillingConfig.SuccessorPlans.MONTHLY_REALTORS.planName) {
                NarValidationDialog.newInstance().apply {
                    setSelectedProduct(it)
                    setValidationListener(this@ManageAccountFragment)
                    show(childFragmentManager.beginTransaction(), NarValidationDialog.getTag())
                }
                return@ProductClickListener}
            viewModel.purchaseProduct(requireActivity(),  it)
        }

        // Each new product list builds a fresh adapter instead of updating the old one.
        viewModel.getProductList.observe(viewLifecycleOwner, {
            showPlans(listener, it)  })

        // The same boolean picks the view state and the footer layout; false adds an extra
        // paragraph to the footer text in setupFooterLinks.
        viewModel.getUpgradeEnabled.observe(viewLifecycleOwner, { onLoadingChanged(it) })
        binding.contentView.setOnClickListener { onUpgradeClick(it) }
        viewModel.getIsLoading.observe(viewLifecycleOwner, {
            updateLoadingState(it)})

        // Only true values reach the listener; false emissions are ignored by handleRetry and
        // handleDismiss.
        viewModel.getIsBillingLoaded.observe(viewLifecycleOwner, { handleRetry(it)
        })

        viewModel.getIsRefreshing.observe(viewLifecycleOwner, { handleDismiss(it)
        })

        viewModel.getPlanSummary.observe(viewLifecycleOwner, {
            showUpgradeError(it)
        })

        viewModel.getPurchaseInProgress.observe(viewLifecycleOwner, {
            updatePlansVisibility(it)
        })

        binding.viewPlansButton.setOnClickListener {
            onViewPlansClicked(it)
        }
        binding.customerServiceLink.setOnClickListener { onSupportClicked(it) }
    }

    private fun onUpgradeClick(v: View) {
        iEvvaDor.onUpgradeRequested()
    }

    /**
     * True shows the spinner, hides the plans and blocks all touches on the window; false undoes
     * all three.
     */
    private fun updateLoadingState(loading: Boolean) {
        if (loading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.plansView.visibility = View.GONE
            // setFlags takes the new value and a mask, so passing the flag twice sets
            // FLAG_NOT_TOUCHABLE and leaves other window flags as they are.
            activity?.window?.setFlags(
                FLAG_NOT_TOUCHABLE,
                FLAG_NOT_TOUCHABLE)

        } else {
            activity?.window?.clearFlags(FLAG_NOT_TOUCHABLE)
            binding.progressBar.visibility = View.GONE
            binding.plansView.visibility = View.VISIBLE
        }
    }


    private fun handleRetry(refreshing: Boolean) {
        if (refreshing) {
            iEvvaDor.onRetryRequested()
        }
    }
    private fun handleDismiss(refreshing: Boolean) {
        if (refreshing) {
            iEvvaDor.onCancel()
        }
    }

    /**
     * Every emitted summary string is passed on as an error, with no check on its content.
     */
    private fun showUpgradeError(errorMsg: String) {
        iEvvaDor.onError(errorMsg)

    }

    /**
     * True shows the error container and hides the list; false shows the list. showPlans and
     * onViewPlansClicked set the same two views, so the last of them to run wins.
     */
    private fun updatePlansVisibility(inProgress: Boolean) {
        if (inProgress) {
            binding.apiErrorContainer.visibility = View.VISIBLE
            binding.plansList.visibility = View.GONE
        } else {
            binding.apiErrorContainer.visibility = View.GONE
            binding.plansList.visibility = View.VISIBLE
        }
    }

    /**
     * Logs the tap and shows the list that is already bound; it does not ask the view model to
     * load plans again.
     */
    private fun onViewPlansClicked(view: View) {
       val map = HashMap<String, String> ()
        map["BillingStatus"] = "API Error View"
        map["BillingStatusDescription"] = "View Plans clicked"
        viewModel.logScreenEvent(map)
        binding.apiErrorContainer.visibility = View.GONE
        binding.plansList.visibility = View.VISIBLE
    }

    /**
     * Builds two texts: a terms and privacy line joined by " • ", and a disclaimer that formats
     * the cancel and subscription-center labels into a string resource. Each clickable span is
     * placed by indexOf on the finished string, so each label must occur in its text; indexOf
     * returns -1 otherwise and setSpan rejects a negative start. Only the first occurrence of a
     * label is linked.
     */
    private fun setupFooterLinks(isPaid: Boolean) {
        val termsSpanLabel = getString(StringResourceIds.terms_and_conditions_activity_label)
        val privacyPolicySpanLabel = getString(StringResourceIds.General_PrivacyPolicy)

        val span =
            getString(StringResourceIds.terms_and_conditions_activity_label) + " \u2022 " + getString(
                StringResourceIds.General_PrivacyPolicy)
        val termsspanString = SpannableString(span)

        val cancel = getString(StringResourceIds.Upgrade_cancel)
        val subscriptionCenter = getString(StringResourceIds.Upgrade_subscription_center_3)

        var termsSubscriptionDisclaimer = getString(
            StringResourceIds.Upgrade_subscription_disclaimer,
            cancel, subscriptionCenter)

        // The extra paragraph is put in front before the spans are placed, and the offsets are
        // taken from the combined string, so the links still cover the right words.
        if(!isPaid) {
            termsSubscriptionDisclaimer =
            getString(StringResourceIds.Account_Footer_Paid_Content) + "\n\n" + termsSubscriptionDisclaimer
        }

        val spanStringFooter = SpannableString(termsSubscriptionDisclaimer)

        val termsAndConditions: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                    val browserIntent = WebViewHelper.termsAndConditionsIntent(
                        activity as Activity, Locale.getDefault().country)
                    startActivity(browserIntent)
            }
        }

        val privacyPolicy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val browserIntent = WebViewHelper.privacyPolicyIntent(
                    activity as Activity, true, Locale.getDefault().country)
                startActivity(browserIntent)
            }
        }

        val subscriptionSupport: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://support.google.com/googleplay/answer/7018481?hl=en&co=GENIE.Platform%3DAndroid")
                )
                // The intent is started only if some activity can handle it; otherwise a short
                // toast is shown and nothing else happens.
                if (browserIntent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(browserIntent)
                } else {
                    Toast.makeText(
                        requireContext(),
                        StringResourceIds.Signing_activity_Browser_not_installed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        val manageSubscription: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                )
                if (browserIntent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(browserIntent)
                } else {
                    Toast.makeText(
                        requireContext(),
                        StringResourceIds.Signing_activity_Browser_not_installed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // For a terms label of 5 characters the span covers indexes 0 to 5, the separator takes 5
        // to 7, and the privacy span below starts at 8.
        termsspanString.setSpan(
            termsAndConditions,
            span.indexOf(termsSpanLabel),
            span.indexOf(termsSpanLabel) + termsSpanLabel.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        termsspanString.setSpan(
            privacyPolicy,
            span.indexOf(privacyPolicySpanLabel),
            span.indexOf(privacyPolicySpanLabel) + privacyPolicySpanLabel.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spanStringFooter.setSpan(
            subscriptionSupport,
            termsSubscriptionDisclaimer.indexOf(cancel),
            termsSubscriptionDisclaimer.indexOf(cancel) + cancel.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanStringFooter.setSpan(
            manageSubscription,
            termsSubscriptionDisclaimer.indexOf(subscriptionCenter),
            termsSubscriptionDisclaimer.indexOf(subscriptionCenter) + subscriptionCenter.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.footerContent.text = spanStringFooter
        // LinkMovementMethod is what passes taps on a ClickableSpan to its onClick; without it the
        // text shows but the links do nothing.
        binding.footerContent.movementMethod = LinkMovementMethod.getInstance()
        binding.termsDisclaimer.text = termsspanString
        binding.termsDisclaimer.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Does nothing when the fragment has no context or no activity can open the page; no message
     * is shown in either case.
     */
    private fun onSupportClicked(v: View) {
        context?.let { context ->
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.dalvoza.com/home"))
            if (intent.resolveActivity(context.packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    private fun onLoadingChanged(state: Boolean) {
        binding.setPresenter(DisplayLearnMoreAboutPlansViewState(state))
        setupFooterLinks(state)
    }

    /**
     * Shows the list and hides the error container, then sets a new layout manager and adapter on
     * each call, so scroll position is not kept between lists.
     */
    private fun showPlans(listener: ProductClickListener, planDetails : List<ProductModel>) {
        binding.plansList.visibility = View.VISIBLE
        binding.apiErrorContainer.visibility = View.GONE
        binding.plansList.layoutManager = (LinearLayoutManager(context))
        binding.plansList.adapter = PlanAdapter(listener, planDetails, billingPlanInfo.billingPlan, dsConfig)
        binding.plansList.isNestedScrollingEnabled = false
        // The check stops repeated product lists from stacking one more divider each time on the
        // same RecyclerView.
        if (binding.plansList.itemDecorationCount == 0) {
            binding.plansList.addItemDecoration(
                DividerItemDecoration(
                    context,
                    LinearLayoutManager.VERTICAL
                )
            )
        }
        // The load event is logged on every list emission, including ones delivered again after
        // the view is rebuilt.
        val map = HashMap<String, String> ()
        map["BillingStatus"] = "Plans View"
        map["BillingStatusDescription"] = "Plans Loaded Successfully"
        viewModel.logScreenEvent(map)
    }


}
