/*
 * Creates the action that takes the personal-use follow-up screen to the success screen. It is
 * returned only as NavDirections, so callers cannot depend on the private data class.
 */
package com.dalvoza.onboarding.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.NonNull
import androidx.navigation.NavDirections
import com.dalvoza.onboarding.domain.models.UsageType
import java.io.Serializable

class PersonalUseFollowUpFragmentDirections private constructor() {
  private data class ActionPersonalUseFollowUpToSuccess(
    public val usageType: UsageType? = null,
    public val selectedIndustryPos: Int = 0
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_personal_use_follow_up_to_success

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Each read of arguments builds a fresh Bundle. usage_type is stored as Parcelable when
        // UsageType implements it, and otherwise as Serializable. It is skipped when UsageType is
        // neither, and then the success screen falls back to null.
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
    public fun actionPersonalUseFollowUpToSuccess(
      usageType: UsageType? = null,
      selectedIndustryPos: Int = 0
    ): NavDirections = ActionPersonalUseFollowUpToSuccess(usageType, selectedIndustryPos)
  }
}
