/*
 * Reads the required integer usage_type argument back from a navigation Bundle, and throws
 * IllegalArgumentException when the key is absent.
 */
package com.dalvoza.onboarding.ui

import android.os.Bundle
import androidx.navigation.NavArgs

public data class BusinessUseFollowUpFragmentArgs(
  public val usageType: Int
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): BusinessUseFollowUpFragmentArgs {
      bundle.setClassLoader(BusinessUseFollowUpFragmentArgs::class.java.classLoader)
      val __usageType : Int
      // containsKey is checked first because getInt returns 0 for a missing key, and that would
      // look the same as a real 0.
      if (bundle.containsKey("usage_type")) {
        __usageType = bundle.getInt("usage_type")
      } else {
        throw IllegalArgumentException("Required argument \"usage_type\" is missing and does not have an android:defaultValue")
      }
      return BusinessUseFollowUpFragmentArgs(__usageType)
    }
  }
}
