/*
 * Supplies the three navigation actions that leave the get-started screen. Two follow-up
 * destinations receive the usage type as a plain Int, and the success screen receives a nullable
 * UsageType plus an industry position. Callers get only the NavDirections interface from the
 * companion factories, so the private data classes fix each action id and Bundle layout.
 */
package com.dalvoza.onboarding.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.NonNull
import androidx.navigation.NavDirections
import com.dalvoza.onboarding.domain.models.UsageType
import java.io.Serializable

class GetStartedFragmentDirections private constructor() {
  private data class ActionGetStartedToBusinessFollowup(
    public val usageType: Int
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_get_started_to_business_followup

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Stored with putInt under usage_type, which is the exact key and type that
        // BusinessUseFollowUpFragmentArgs.fromBundle requires. Changing either one makes that read
        // throw.
        result.putInt("usage_type", this.usageType)
        return result
      }
  }

  private data class ActionGetStartedToPersonalFollowup(
    public val usageType: Int
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_get_started_to_personal_followup

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putInt("usage_type", this.usageType)
        return result
      }
  }

  private data class ActionGetStartedToSuccess(
    public val usageType: UsageType? = null,
    public val selectedIndustryPos: Int = 0
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_get_started_to_success

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // This uses the same Parcelable-then-Serializable choice as the other success actions, so
        // the success screen sees one Bundle layout whichever screen it is reached from.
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
    @JvmStatic
    @NonNull
    public fun actionGetStartedToBusinessFollowup(usageType: Int): NavDirections =
        ActionGetStartedToBusinessFollowup(usageType)

    @JvmStatic
    @NonNull
    public fun actionGetStartedToPersonalFollowup(usageType: Int): NavDirections =
        ActionGetStartedToPersonalFollowup(usageType)

    @JvmOverloads
    @JvmStatic
    @NonNull
    public fun actionGetStartedToSuccess(
      usageType: UsageType? = null,
      selectedIndustryPos: Int = 0
    ): NavDirections = ActionGetStartedToSuccess(usageType, selectedIndustryPos)
  }
}
