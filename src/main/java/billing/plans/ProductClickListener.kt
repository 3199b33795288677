/*
 * Wraps a lambda so bindings can forward a chosen ProductModel to it.
 */
package billing.plans

import com.dalvoza.billing.domain.models.ProductModel

class ProductClickListener(
    private val clickListener: (product: ProductModel) -> Unit
) {
    fun onProductClick(product: ProductModel) = clickListener(product)
}
