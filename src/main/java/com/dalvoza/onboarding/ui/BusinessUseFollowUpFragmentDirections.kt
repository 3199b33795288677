/*
 * Creates the action that moves from the business-use follow-up screen to the success screen. The
 * private data class fixes the action id and writes both values under the keys that
 * OnBoardingSuccessFragmentArgs.fromBundle reads.
 */
package com.dalvoza.onboarding.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.NonNull
import androidx.navigation.NavDirections
import com.dalvoza.onboarding.domain.models.UsageType
import java.io.Serializable

class BusinessUseFollowUpFragmentDirections private constructor() {
  private data class ActionBusinessUseFollowUpToSuccess(
    public val usageType: UsageType? = null,
    public val selectedIndustryPos: Int = 0
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_business_use_follow_up_to_success

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // This is a runtime check, not a compile-time one. A Parcelable UsageType is written with
        // putParcelable, and otherwise a Serializable one (any enum qualifies) is written with
        // putSerializable. A null usageType still creates the key, with a null value.
        if (Parcelable::class.java.isAssignableFrom(UsageType::class.java)) {
          result.putParcelable("usage_type", this.usageType as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UsageType::class.java)) {
          result.putSerializable("usage_type", this.usageType as Serializable?)
        }
        result.putInt("selected_industry_pos", this.selectedIndustryPos)
        return result
      }
  }

  public companion object {
    @JvmOverloads
    @JvmStatic
    @NonNull
    public fun actionBusinessUseFollowUpToSuccess(
      usageType: UsageType? = null,
      selectedIndustryPos: Int = 0
    ): NavDirections = ActionBusinessUseFollowUpToSuccess(usageType, selectedIndustryPos)
  }
}
