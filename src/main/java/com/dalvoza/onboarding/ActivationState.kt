package com.dalvoza.onboarding

import app.prefs2.SharedPrefsFactory
import com.dalvoza.common.DSApplication

/**
 * Whether an account activation is under way: OnboardingActivation marks it when it opens and
 * clears it when the activation finishes, is cancelled or the user logs out, and OnboardingSplash
 * sends a relaunched app back to the activation screen while it is marked. It is the general
 * settings' activation-pending flag, so it outlives the process.
 */
object ActivationState {

    @JvmStatic
    fun setActive(active: Boolean) {
        SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setActivationPending(active)
    }

    @JvmStatic
    fun isActivationRequired(): Boolean =
        SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).isActivationPending()
}
