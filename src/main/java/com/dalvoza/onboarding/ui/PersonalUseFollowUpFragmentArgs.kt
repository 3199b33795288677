/*
 * Reads the follow-up screen's single usage type argument from a navigation Bundle.
 */
package com.dalvoza.onboarding.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class PersonalUseFollowUpFragmentArgs(val usageType: Int) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PersonalUseFollowUpFragmentArgs {
            bundle.classLoader = PersonalUseFollowUpFragmentArgs::class.java.classLoader
            // A missing key fails at once with IllegalArgumentException, so the 0 default below is
            // never used.
            if (!bundle.containsKey("usage_type")) {
                throw IllegalArgumentException(
                    "Required argument \"usage_type\" is missing and does not have an android:defaultValue"
                )
            }
            val usageType = bundle.getInt("usage_type", 0)
            return PersonalUseFollowUpFragmentArgs(usageType)
        }
    }
}
