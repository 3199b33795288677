/*
 * Shows purchasable plans in a RecyclerView, one row per ProductModel. Each row gets a monthly or
 * annual term label from the product's subscriptionPeriod and is matched against the current
 * billingPlan by productId. The matching row shows the current-plan layout, and every other row
 * shows a price button with a spoken description. The click listener is handed to each row's
 * binding rather than wired up here.
 */
package billing.plans

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config3.DsConfig
import app.ids.DimenIds
import app.ids.StringResourceIds
import app.ui.plans.PlanItemBinding
import com.dalvoza.billing.domain.models.ProductModel
import com.dalvoza.core.data.billing.BillingPlan

class PlanAdapter(
    private val planClickListener: ProductClickListener,
    private val data: List<ProductModel>,
    private val billingPlan: BillingPlan?,
    private val dsConfig: DsConfig
) : RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PlanViewHolder {
        val binding = PlanItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )

        // The holder keeps the parent's context so bind can read strings and dimensions.
        return PlanViewHolder(binding, parent.context)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        holder.bind(data[position], billingPlan, planClickListener)
    }

    inner class PlanViewHolder(
        private val binding: PlanItemBinding,
        private val context: Context
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * ISO 8601 duration for one month; any other subscriptionPeriod, such as P1Y or P3M, is
         * shown as annual.
         */
        private val monthlyPeriod = "P1M"
        fun bind(
            productModel: ProductModel,
            plan: BillingPlan?,
            planClickListener: ProductClickListener
        ) {
            binding.setProduct(productModel)
            binding.planText.text = productModel.displayPlanName

            // The term word goes into the button's content description; for example, a monthly
            // product gets the month term next to its name and price.
            var accessibilityPlanTerm = context.resources.getString(StringResourceIds.Upgrade_Plan_Term_Year)

            if (productModel.subscriptionPeriod == monthlyPeriod) {
                binding.termText.text =
                    context.resources.getString(StringResourceIds.Upgrade_Product_Monthly)
                accessibilityPlanTerm = context.resources.getString(StringResourceIds.Upgrade_Plan_Term_Month)
            } else {
                binding.termText.text =
                    context.resources.getString(StringResourceIds.Upgrade_Product_Annual)
                accessibilityPlanTerm = context.resources.getString(StringResourceIds.Upgrade_Plan_Term_Year)
            }

            // When plan is null, neither the button nor the current-plan layout has its visibility
            // set, so both keep what the layout or an earlier bind gave them.
            plan?.let {
                if (it.productId == productModel.productId) {
                    binding.selectButton.visibility = View.GONE
                    binding.currentPlanLayout.visibility = View.VISIBLE
                } else {
                    // Only rows for other products get the minimum height, price text and content
                    // description; the current plan's row hides its button instead.
                    binding.selectButton.minHeight = context.resources.getDimensionPixelSize(DimenIds.normal48)
                    binding.selectButton.visibility = View.VISIBLE
                    binding.currentPlanLayout.visibility = View.GONE
                    binding.selectButton.text = productModel.price
                    binding.selectButton.contentDescription = context.resources.getString(
                        StringResourceIds.Upgrade_Purchase_Button_Description,
                        productModel.displayPlanName,
                        productModel.price,
                        accessibilityPlanTerm
                    )
                }

            }
            // The listener goes to the binding last, after the visible state is set; the adapter
            // registers no click handlers of its own.
            binding.setPresenter(planClickListener)
        }
    }
}
