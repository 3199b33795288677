/*
 * Shows the upgrade offer for one account plan. It fills the offer's buttons and texts from price
 * streams in the host's view model and passes a chosen product back to the host to buy.
 * onCreateView must run first: it reads the plan from the arguments as an enum ordinal, inflates
 * the binding and gets the products view model. onViewCreated then subscribes to the prices, tags
 * the two buttons with products and builds the clickable legal texts. All subscriptions go into
 * one CompositeSubscription, which is cleared with the view and unsubscribed with the fragment.
 */
package com.dalvoza.ink.upgrade.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.ViewModelProvider
import app.binding.PlanUpgradeBinding2 as PlanUpgradeBinding
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSFragment
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.R
import com.dalvoza.ink.models.PurchaseUpgradeViewModel
import com.dalvoza.ink.models.PurchaseUpgradeViewModel.Products
import com.dalvoza.ink.ViewSubscriptions.subscribeAndTrack
import app.ui.isRealEstateOrRealtors
import app.ui.planForType
import app.ui.putEnumOrdinal
import app.envelope.BillingPlanUtils
import app.envelope.UrlHelper
import app.account.plan.AccountPlanType
import account.settings.UpgradeProductsViewModel
import java.util.Locale
import rx.subscriptions.CompositeSubscription

/**
 * The class literal passed to DSFragment names the host contract, and getInterface() returns that
 * host for price streams and purchases. As a ProductListener, onProductSelected is the shared end
 * point for direct clicks and for the purchase dialog.
 */
class PurchaseUpgradeFragment :
    DSFragment<PurchaseUpgradeFragment.PurchaseUpgradeHost>(PurchaseUpgradeFragment.PurchaseUpgradeHost::class.java),
    PlanUpgradeDialogFragment.ProductListener,
    View.OnClickListener {
    /**
     * Scoped to this fragment and created in onCreateView. It supplies the per-plan product pair
     * for the button tags and has its cache cleared on every click.
     */
    private lateinit var viewModel: UpgradeProductsViewModel
    private lateinit var binding: PlanUpgradeBinding
    /**
     * Every subscribeAndTrack call adds to this container. clear() keeps it usable for a recreated
     * view, while unsubscribe() makes it unsubscribe anything added later.
     */
    private val disposables = CompositeSubscription()
    /**
     * Set once in onCreateView from the arguments. onClick, bindPlanTags and setupPlanPrices read
     * it, so none of them may run before onCreateView.
     */
    private lateinit var plan: AccountPlanType

    override fun onProductSelected(
        product: Products
    ) {
        // The host is told the product name before the purchase starts, so it already knows the
        // selection when startPurchase runs.
        val hostInterface = getInterface()
        hostInterface.setSelectedProductName(product.name)
        hostInterface.startPurchase(product)
    }

    override fun onClick(v: View?) {
        // The cache is cleared on every click, including a click on a button that carries no
        // product tag.
        viewModel.clearCache()
        val tag = v?.tag
        // A button has a tag only when getProductsByPlan had an entry for this plan. Otherwise the
        // click ends after the cache clear.
        if (tag != null) {
            // Real estate or realtors plans open a dialog first, and every other plan starts the
            // purchase at once. Both branches cast the tag to Products, so only Products values
            // may be stored as button tags.
            if (plan.isRealEstateOrRealtors) {
                showPurchaseDialog(tag as Products)
            } else {
                onProductSelected(tag as Products)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlanUpgradeBinding.inflate(inflater)
        // newInstance stores the plan's ordinal under ARG_PLAN. A negative value falls back to
        // STANDARD, so -1 gives STANDARD, while 2 gives the third AccountPlanType constant.
        val index: Int = requireArguments().getInt(ARG_PLAN)
        plan = when {
            index >= 0 -> AccountPlanType.values()[index]
            else -> AccountPlanType.STANDARD
        }
        // ViewModelProvider(this) ties the view model to this fragment, so repeated onCreateView
        // calls on the same fragment get the same instance.
        viewModel = ViewModelProvider(this).get(UpgradeProductsViewModel::class.java)
        // The layout receives plan-specific content from planForType, which is separate from the
        // price streams bound later.
        binding.setViewModel(plan.planForType())
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the subscriptions here stops callbacks from writing into a binding whose view
        // is gone.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // After unsubscribe, the container can no longer hold live subscriptions, which matches
        // the fragment's end of life.
        disposables.unsubscribe()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Prices and tags are bound before the superclass call and the legal links after it. All
        // three depend on the binding and plan set in onCreateView.
        setupPlanPrices()
        bindPlanTags()
        super.onViewCreated(view, savedInstanceState)
        setupLegalLinks()
    }

    private fun showPurchaseDialog(product: Products) {
        // The dialog is added to the child fragment manager, so it belongs to this fragment. It is
        // added under the dialog class's tag.
        val fragment = PlanUpgradeDialogFragment.newInstance(product)
        fragment.showAllowingStateLoss(childFragmentManager, PlanUpgradeDialogFragment.tag)
    }

    private fun bindPlanTags() {
        // Both buttons share this fragment as their click listener, and onClick tells them apart
        // only by the product stored in their tag.
        val planFeatures = binding.planFeaturesView
        planFeatures.primaryButton.setOnClickListener(this)
        planFeatures.secondaryButton.setOnClickListener(this)
        // The pair's first product goes to the secondary button, which shows the monthly price,
        // and the second goes to the primary button, which shows the yearly price. When the plan
        // has no entry, both tags stay unset.
        viewModel.getProductsByPlan()[plan]?.let {
            planFeatures.secondaryButton.tag = it.first
            planFeatures.primaryButton.tag = it.second
        }
    }

    private fun setupPlanPrices() {
        // The plan list is kept out of keyboard focus.
        binding.planList.focusable = View.NOT_FOCUSABLE
        // Each plan subscribes to its own price streams. The real estate plan uses the realtors
        // streams when DSUtil reports the US and the real estate streams otherwise.
        when (plan) {
            AccountPlanType.STANDARD -> bindStandardPrices()
            AccountPlanType.REAL_ESTATE_OR_REALTORS -> {
                when {
                    DSUtil.isCountryUS(DSApplication.getInstance()) ->
                        bindRealtorsPrices()
                    else ->
                        bindRealEstatePrices()
                }
            }
            AccountPlanType.BUSINESS_PRO -> bindBusinessProPrices()
            AccountPlanType.PERSONAL -> bindPersonalPrices()
        }
        // The failure stream toggles between the plan views and the error layout. true shows the
        // error and false restores the plans.
        subscribeAndTrack(disposables, getInterface().getViewModel().showPurchaseFailedErrorObservable()) { setState ->
            applyLoadingState(setState)
        }
        // Tapping the title opens the support page.
        binding.titleText.setOnClickListener {
            openSupportPage(it)
        }
    }

    // Swaps the plan list for the error layout while a purchase failure is shown
    private fun applyLoadingState(setState: Boolean) {
        if (setState) {
            binding.planList.visibility = View.GONE
            binding.planFeaturesView.planContainer.visibility = View.GONE
            // rootLayout is always set opposite to the plan list and plan container, so only one
            // side is visible at a time.
            binding.rootLayout.visibility = View.VISIBLE
        } else {
            binding.planList.visibility = View.VISIBLE
            binding.planFeaturesView.planContainer.visibility = View.VISIBLE
            binding.rootLayout.visibility = View.GONE
        }
    }

    private fun openSupportPage(view: View) {
        val uriIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://support.vendor.example/home")
        )
        // resolveActivity returns null when no installed app can handle the view intent. The tap
        // is then silently ignored, unlike the cancel and center links, which show a toast.
        if (uriIntent.resolveActivity(DSApplication.getInstance().packageManager) != null) {
            startActivity(uriIntent)
        }
    }

    /**
     * Like every plan binder below, this writes each stream to one view. Monthly goes to the
     * secondary button, save percentage to the footer, yearly to the primary button, and monthly
     * discount to the disclaimer. Each new emission overwrites the previous text.
     */
    private fun bindPersonalPrices() {
        subscribeAndTrack(disposables, getInterface().getViewModel().personalMonthlyObservable()) { price ->
            bindPersonalMonthly(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().personalSavePercentageObservable()) { price ->
            bindPersonalSavePercentage(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().personalYearlyObservable()) { price ->
            bindPersonalYearly(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().personalMonthlyDiscountObservable()) { price ->
            bindPersonalMonthlyDiscount(price)
        }
    }

    private fun bindPersonalMonthly(monthlyPrice: String?) {
        // The price is passed as the format argument of the upgrade_monthly resource, and the
        // result becomes the label of the button tagged with the pair's first product.
        val value = getString(R.string.upgrade_monthly, monthlyPrice)
        binding.planFeaturesView.secondaryButton.text = value
    }

    private fun bindPersonalSavePercentage(savePercentagePrice: String?) {
        val value = getString(R.string.upgrade_save_percentage, savePercentagePrice)
        binding.planFeaturesView.footerText.text = value
    }

    private fun bindPersonalYearly(yearlyPrice: String?) {
        val yearlyPriceText = buildYearlyPriceText(yearlyPrice)
        binding.planFeaturesView.primaryButton.text = yearlyPriceText
    }

    private fun bindPersonalMonthlyDiscount(monthlyDiscountPrice: String?) {
        val value = getString(R.string.Upgrade_AnnualButtonTextLine1, monthlyDiscountPrice)
        binding.planFeaturesView.upgradeDisclaimer.text = value
    }

    /**
     * Used outside the US for the real estate plan. It uses the same view mapping as the other
     * plan binders, with the real estate streams.
     */
    private fun bindRealEstatePrices() {
        subscribeAndTrack(disposables, getInterface().getViewModel().realEstateMonthlyObservable()) { price ->
            bindRealEstateMonthly(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().realEstateSavePercentageObservable()) { price ->
            bindRealEstateSavePercentage(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().realEstateYearlyObservable()) { price ->
            bindRealEstateYearly(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().realEstateMonthlyDiscountObservable()) { price ->
            bindRealEstateMonthlyDiscount(price)
        }
    }

    private fun bindRealEstateMonthly(monthlyPrice: String?) {
        val value = getString(R.string.upgrade_monthly, monthlyPrice)
        binding.planFeaturesView.secondaryButton.text = value
    }

    private fun bindRealEstateSavePercentage(savePercentagePrice: String?) {
        val value = getString(R.string.upgrade_save_percentage, savePercentagePrice)
        binding.planFeaturesView.footerText.text = value
    }

    private fun bindRealEstateYearly(yearlyPrice: String?) {
        val yearlyPriceText = buildYearlyPriceText(yearlyPrice)
        binding.planFeaturesView.primaryButton.text = yearlyPriceText
    }

    private fun bindRealEstateMonthlyDiscount(monthlyDiscountPrice: String?) {
        val value = getString(R.string.Upgrade_AnnualButtonTextLine1, monthlyDiscountPrice)
        binding.planFeaturesView.upgradeDisclaimer.text = value
    }

    /**
     * Used for the real estate plan when the device country is the US. It uses the same view
     * mapping as the other plan binders, with the realtors streams.
     */
    private fun bindRealtorsPrices() {
        subscribeAndTrack(disposables, getInterface().getViewModel().realtorsMonthlyObservable()) { price ->
            bindRealtorsMonthly(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().realtorsSavePercentageObservable()) { price ->
            bindRealtorsSavePercentage(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().realtorsYearlyObservable()) { price ->
            bindRealtorsYearly(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().realtorsMonthlyDiscountObservable()) { price ->
            bindRealtorsMonthlyDiscount(price)
        }
    }

    private fun bindRealtorsMonthly(monthlyPrice: String?) {
        val value = getString(R.string.upgrade_monthly, monthlyPrice)
        binding.planFeaturesView.secondaryButton.text = value
    }

    private fun bindRealtorsSavePercentage(savePercentagePrice: String?) {
        val value = getString(R.string.upgrade_save_percentage, savePercentagePrice)
        binding.planFeaturesView.footerText.text = value
    }

    private fun bindRealtorsYearly(yearlyPrice: String?) {
        val yearlyPriceText = buildYearlyPriceText(yearlyPrice)
        binding.planFeaturesView.primaryButton.text = yearlyPriceText
    }

    private fun bindRealtorsMonthlyDiscount(monthlyDiscountPrice: String?) {
        val value = getString(R.string.Upgrade_AnnualButtonTextLine1, monthlyDiscountPrice)
        binding.planFeaturesView.upgradeDisclaimer.text = value
    }

    /**
     * Builds two tappable texts: a header joining terms and privacy with a separator, and a
     * subscription disclaimer that embeds cancel and center strings. Each clickable range is found
     * by indexOf in the final string. If terms is "Terms" (5 characters), its span covers 0 to 5,
     * the 3-character separator follows, and privacy starts at 8. indexOf matches the first
     * occurrence, so a repeated word gets the span on its first appearance.
     */
    private fun setupLegalLinks() {
        val termsString = getString(R.string.terms_and_conditions_activity_label)
        val privacyString = getString(R.string.General_PrivacyPolicy)

        val legalSeparator = " • "
        val legalString = getString(R.string.terms_and_conditions_activity_label) + legalSeparator +
            getString(R.string.General_PrivacyPolicy)
        val legalStringSpannable = SpannableString(legalString)

        val cancelString = getString(R.string.Upgrade_cancel)
        val centerString = getString(R.string.Upgrade_subscription_center_3)

        val subscriptionString =
            getString(R.string.Upgrade_subscription_disclaimer, cancelString, centerString)
        val subscriptionStringSpannable = SpannableString(subscriptionString)

        // Opens the terms page through UrlHelper, using the device's default country from Locale.
        val termsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = UrlHelper.createTermsIntent(
                    activity as Activity,
                    true,
                    Locale.getDefault().country
                )
                startActivity(intent)
            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = UrlHelper.createPrivacyPolicyIntent(
                    activity as Activity,
                    true,
                    Locale.getDefault().country
                )
                startActivity(intent)
            }
        }

        // Opens the cancel-help page. If no app can handle the view intent, it shows a short toast
        // instead.
        val cancelSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://support.google.com/googleplay/answer/7018481?hl=en&co=GENIE.Platform%3DAndroid")
                )
                if (intent.resolveActivity(DSApplication.getInstance().packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(
                        requireContext(),
                        R.string.Signing_activity_Browser_not_installed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Opens the subscriptions page. Like the cancel link, it falls back to a toast when
        // nothing can handle the intent.
        val centerSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                )
                if (intent.resolveActivity(DSApplication.getInstance().packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(
                        requireContext(),
                        R.string.Signing_activity_Browser_not_installed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range outside the
        // clickable span.
        legalStringSpannable.setSpan(
            termsSpan, legalString.indexOf(termsString),
            legalString.indexOf(termsString) + termsString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        legalStringSpannable.setSpan(
            privacySpan, legalString.indexOf(privacyString),
            legalString.indexOf(privacyString) + privacyString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        subscriptionStringSpannable.setSpan(
            cancelSpan, subscriptionString.indexOf(cancelString),
            subscriptionString.indexOf(cancelString) + cancelString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        subscriptionStringSpannable.setSpan(
            centerSpan, subscriptionString.indexOf(centerString),
            subscriptionString.indexOf(centerString) + centerString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.planFeaturesView.headerText.text = legalStringSpannable
        // ClickableSpan receives taps only when the TextView uses a movement method such as
        // LinkMovementMethod.
        binding.planFeaturesView.headerText.movementMethod = LinkMovementMethod.getInstance()
        // Exposes the individual clickable spans to accessibility services.
        ViewCompat.enableAccessibleClickableSpanSupport(binding.planFeaturesView.headerText)
        // The delegate also reports the whole header as clickable with a click action, so screen
        // readers announce it as actionable.
        ViewCompat.setAccessibilityDelegate(binding.planFeaturesView.headerText, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                info.isClickable = true
            }
        })
        // The disclaimer gets the same movement method and accessibility setup as the header, so
        // its two links work by touch and through accessibility services.
        binding.planFeaturesView.termsText.text = subscriptionStringSpannable
        binding.planFeaturesView.termsText.movementMethod = LinkMovementMethod.getInstance()
        ViewCompat.enableAccessibleClickableSpanSupport(binding.planFeaturesView.termsText)
        ViewCompat.setAccessibilityDelegate(binding.planFeaturesView.termsText, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                info.isClickable = true
            }
        })
    }

    /**
     * The default plan. It uses the same four-stream view mapping with the standard streams.
     */
    private fun bindStandardPrices() {
        subscribeAndTrack(disposables, getInterface().getViewModel().standardMonthlyObservable()) { price ->
            bindStandardMonthly(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().standardSavePercentageObservable()) { price ->
            bindStandardSavePercentage(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().standardYearlyObservable()) { price ->
            bindStandardYearly(price)
        }
        subscribeAndTrack(disposables, getInterface().getViewModel().standardMonthlyDiscountObservable()) { price ->
            bindStandardMonthlyDiscount(price)
        }
    }

    private fun bindStandardMonthly(monthlyPrice: String?) {
        val value = getString(R.string.upgrade_monthly, monthlyPrice)
        binding.planFeaturesView.secondaryButton.text = value
    }

    private fun bindStandardSavePercentage(savePercentagePrice: String?) {
        val value = getString(R.string.upgrade_save_percentage, savePercentagePrice)
        binding.planFeaturesView.footerText.text = value
    }

    private fun bindStandardYearly(yearlyPrice: String?) {
        val yearlyPriceText = buildYearlyPriceText(yearlyPrice)
        binding.planFeaturesView.primaryButton.text = yearlyPriceText
    }

    private fun bindStandardMonthlyDiscount(monthlyDiscountPrice: String?) {
        val value = getString(R.string.Upgrade_AnnualButtonTextLine1, monthlyDiscountPrice)
        binding.planFeaturesView.upgradeDisclaimer.text = value
    }

    /**
     * When the yearly option is available, business pro binds the usual four streams. Otherwise it
     * subscribes only to the monthly stream and writes it to the primary button. The secondary
     * button, footer and disclaimer then keep their layout text.
     */
    private fun bindBusinessProPrices() {
        if (BillingPlanUtils.isBusinessProYearlyAvailable()) {
            subscribeAndTrack(disposables, getInterface().getViewModel().businessProMonthlyObservable()) { price ->
                bindBusinessProMonthly(price)
            }
            subscribeAndTrack(disposables, getInterface().getViewModel().businessProYearlyObservable()) { price ->
                bindBusinessProYearly(price)
            }
            subscribeAndTrack(disposables, getInterface().getViewModel().businessProSavePercentageObservable()) { price ->
                bindBusinessProSavePercentage(price)
            }
            subscribeAndTrack(disposables, getInterface().getViewModel().businessProMonthlyDiscountObservable()) { price ->
                bindBusinessProMonthlyDiscount(price)
            }
        } else {
            subscribeAndTrack(disposables, getInterface().getViewModel().businessProMonthlyObservable()) { price ->
                bindBusinessProButton(price)
            }
        }
    }

    private fun bindBusinessProMonthly(monthlyPrice: String?) {
        val value = getString(R.string.upgrade_monthly, monthlyPrice)
        binding.planFeaturesView.secondaryButton.text = value
    }

    private fun bindBusinessProYearly(yearlyPrice: String?) {
        val yearlyPriceText = buildYearlyPriceText(yearlyPrice)
        binding.planFeaturesView.primaryButton.text = yearlyPriceText
    }

    private fun bindBusinessProSavePercentage(savePercentagePrice: String?) {
        val value = getString(R.string.upgrade_save_percentage, savePercentagePrice)
        binding.planFeaturesView.footerText.text = value
    }

    private fun bindBusinessProMonthlyDiscount(monthlyDiscountPrice: String?) {
        val value = getString(R.string.Upgrade_AnnualButtonTextLine1, monthlyDiscountPrice)
        binding.planFeaturesView.upgradeDisclaimer.text = value
    }

    /**
     * Despite its parameter name, this receives values from the business pro monthly stream. It
     * formats them with the business pro button resource.
     */
    private fun bindBusinessProButton(monthlyDiscountPrice: String?) {
        val value = getString(R.string.upgrade_business_pro_button_text, monthlyDiscountPrice)
        binding.planFeaturesView.primaryButton.text = value
    }

    /**
     * Appends the price, a spaced slash and the year label. A price of "9.99" gives "9.99 / "
     * followed by the bt_year text. A null price leaves only the slash and label. The
     * StringBuilder is set directly as button text because it is a CharSequence.
     */
    private fun buildYearlyPriceText(yearlyPrice: String?): StringBuilder {
        val yearlyPriceText = StringBuilder().apply {
            yearlyPrice?.let { yearlyPrice ->
                append(yearlyPrice)
            }
            append(" / ")
            append(getString(R.string.bt_year))
        }
        return yearlyPriceText
    }

    /**
     * To notify its hosting activity about what happens in this specific fragment
     *
     * startPurchase(product: Products) - triggered when user request to start purchase
     *
     * setSelectedProductName(product: String) - prepare the desired product
     *
     * getViewModel(): PurchaseUpgradeViewModel - the upgrade view model that is using by the host activity
     *
     */
    interface PurchaseUpgradeHost {
        fun startPurchase(product: Products)
        fun setSelectedProductName(product: String)
        /**
         * Every price and purchase-failure subscription gets its stream through this call, so the
         * host must return the same view model that drives the purchase.
         */
        fun getViewModel(): PurchaseUpgradeViewModel
    }

    companion object Factory {
        private const val ARG_PLAN = "plan"

        fun newInstance(plan: AccountPlanType): PurchaseUpgradeFragment {
            val productFragment = PurchaseUpgradeFragment()
            val args = Bundle()
            // onCreateView reads this back with getInt and indexes AccountPlanType.values(), so
            // writing and reading both depend on the enum's declaration order.
            args.putEnumOrdinal(ARG_PLAN, plan)
            productFragment.arguments = args
            return productFragment
        }
    }
}
