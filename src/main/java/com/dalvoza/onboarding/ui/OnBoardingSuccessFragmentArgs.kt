/*
 * Restores the success screen's optional arguments from a navigation Bundle. For whichever key is
 * missing, it falls back to a null usage type or industry position 0, the same defaults as the
 * three success actions.
 */
package com.dalvoza.onboarding.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dalvoza.onboarding.domain.models.UsageType
import java.io.Serializable

public data class OnBoardingSuccessFragmentArgs(
  public val usageType: UsageType? = null,
  public val selectedIndustryPos: Int = 0
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): OnBoardingSuccessFragmentArgs {
      bundle.setClassLoader(OnBoardingSuccessFragmentArgs::class.java.classLoader)
      val __usageType : UsageType?
      if (bundle.containsKey("usage_type")) {
        // If the key is present but its value is not a UsageType, the cast fails with
        // ClassCastException. If UsageType were neither Parcelable nor Serializable (enums count
        // as Serializable), reading throws UnsupportedOperationException instead.
        if (Parcelable::class.java.isAssignableFrom(UsageType::class.java) ||
            Serializable::class.java.isAssignableFrom(UsageType::class.java)) {
          __usageType = bundle.get("usage_type") as UsageType?
        } else {
          throw UnsupportedOperationException(UsageType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __usageType = null
      }
      val __selectedIndustryPos : Int
      if (bundle.containsKey("selected_industry_pos")) {
        __selectedIndustryPos = bundle.getInt("selected_industry_pos")
      } else {
        __selectedIndustryPos = 0
      }
      return OnBoardingSuccessFragmentArgs(__usageType, __selectedIndustryPos)
    }
  }
}
