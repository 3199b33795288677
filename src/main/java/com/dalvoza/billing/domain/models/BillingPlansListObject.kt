/*
 * Keeps a single, mutable, module-wide string map that any code in the module can read or replace.
 */
package com.dalvoza.billing.domain.models

internal object BillingPlansListObject {

    var billingPlansList = hashMapOf<String, String>()
}
