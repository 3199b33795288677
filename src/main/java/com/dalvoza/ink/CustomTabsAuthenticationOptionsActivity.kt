/*
 * Shows an environment picker on first creation and hands the chosen environment to the custom-tab
 * login screen. Choosing a listed environment and entering a custom one both end in
 * onEnvironmentChanged, which opens that screen with SINGLE_TOP and CLEAR_TOP and then finishes.
 * The dismiss and cancel callbacks finish without opening it.
 */
package com.dalvoza.ink

import android.content.Intent
import android.os.Bundle
import com.dalvoza.common.DSDialogActivity

/**
 * Lets the user choose an environment and then opens [CustomTabsAuthenticationActivity]
 * for the chosen environment.
 */
class CustomTabsAuthenticationOptionsActivity : DSDialogActivity(), ChooseEnvironmentDialog.ChooseEnvironmentListener,
    CustomEnvironmentDialog.CustomEnvironmentListener {

    override fun onEnvironmentChosen(env: String) {
        onEnvironmentChanged(env)
    }

    override fun onEnvironmentChanged(env: String) {
        val intent = Intent(
            this,
            CustomTabsAuthenticationActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("ChosenAction", 0)
            .putExtra("ChosenEnvironment", env)
        startActivity(intent)
        finish()
    }

    override fun onDismissRequested() {
        finish()
    }

    override fun onAddAccountRequested(defaultEnv: String, createAccount: Boolean) {
        // Opens the custom-environment dialog, whose result also arrives in onEnvironmentChanged.
        CustomEnvironmentDialog.newInstance(defaultEnv, createAccount).show(supportFragmentManager)
    }

    override fun onEnvironmentCancelled() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown only on first creation, so recreation does not stack a second picker.
        if (savedInstanceState == null) {
            ChooseEnvironmentDialog.newInstance(0, false).show(supportFragmentManager, null)
        }
    }
}
