/*
 * Gives subclassing activities a dialog-like window. onCreate requests the action-bar window
 * feature, turns on dimming behind the window and applies the shared dialog window style, all
 * before calling super. onConfigurationChanged reapplies that style whenever the activity receives
 * a configuration change.
 */
package com.dalvoza.core.ui.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import dagger.hilt.android.AndroidEntryPoint
import app.ui3.UiUtils

// Applies settings to an activity that should work like a dialog.
@AndroidEntryPoint
abstract class BaseDialogActivity : Hilt_BaseDialogActivity() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        UiUtils.applyDialogWindowStyle(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        UiUtils.applyDialogWindowStyle(this)
        super.onCreate(savedInstanceState)
    }
}
