package com.dalvoza.onboarding.domain.models

import androidx.annotation.StringRes
import com.dalvoza.onboarding.domain.R
import java.io.Serializable

/**
 * What the user said they use the app for: type is the answer's string resource, a personal use
 * may carry the reason (sign or send) and a business use the industry.
 */
sealed class UsageType(@StringRes val type: Int) : Serializable {

    data class Personal(@StringRes val reason: Int? = null) : UsageType(R.string.personal_type)

    data class Business(val industry: Industry? = null) : UsageType(R.string.business_type)
}
