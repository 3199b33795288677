/*
 * Asks the user to set up device security before going on. The settings button opens biometric
 * enrollment or the general settings page. When the user returns, the screen closes unless the
 * user cancelled and the device still has no PIN or pattern, in which case a dialog is shown.
 * onResume also closes the screen unless a profile owner is active, the full-screen restriction is
 * on and no device lock is set, so only that combination keeps the user here. Back is ignored, and
 * skip sends the whole task to the background.
 */
package com.dalvoza.onboarding

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.R
import app.devicepolicy2.DeviceAdminChecker
import app.prefs2.SharedPrefsFactory
import app.ui2.setOnTapListener

class OnboardingSecurityAskActivity : DSActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_bio_metric_security_ask)

        val securityText = findViewById<TextView>(R.id.txt_view_security_desc)
        securityText.text = Html.fromHtml(getString(R.string.enable_security_desc), Html.FROM_HTML_MODE_LEGACY)

        findViewById<View>(R.id.btn_settings).setOnTapListener {
            try {
                // ACTION_BIOMETRIC_ENROLL exists only from API 30 (R), so older devices get the
                // general settings page instead. The request codes 2000 and 2001 are not read when
                // the result comes back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    startActivityForResult(Intent(Settings.ACTION_BIOMETRIC_ENROLL), 2001)
                } else {
                    startActivityForResult(Intent(Settings.ACTION_SETTINGS), 2000)
                }
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, R.string.msg_request_biometrics_settings_failed, Toast.LENGTH_LONG).show()
            }
        }

        val skipAction: View = findViewById(R.id.right_btn)
        skipAction.setOnTapListener {
            // moveTaskToBack runs first, so the whole task goes behind rather than finishing into
            // the screen below it.
            moveTaskToBack(true)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as RESULT_OK or a cancel once a lock is set, finishes the
        // screen.
        if (resultCode == Activity.RESULT_CANCELED && !DSUtil.isDevicePinCodeOrPatternSet(baseContext)) {
            showDialog(
                "loginDenied", getString(R.string.login_unccessful_title),
                getString(R.string.login_unsuccessful_msg), getString(R.string.Common_OK),
                null, null, false, DialogInterface.BUTTON_POSITIVE
            )
        } else {
            finish()
        }
    }

    override fun onBackPressed() {}

    override fun onResume() {
        super.onResume()
        // stay on this screen while a device lock is still required but not set (the restrictions
        // store keeps the RequirePinCode restriction under pincodeRequired, read by isFullScreenEnabled)
        if (DeviceAdminChecker.hasActiveProfileOwner() &&
            SharedPrefsFactory.restrictionsStore(baseContext).isFullScreenEnabled() &&
            !DSUtil.isDevicePinCodeOrPatternSet(baseContext)
        ) {
            return
        }
        // onResume also runs when the screen is first shown, so unless all three conditions hold,
        // the screen closes right after opening.
        finish()
    }
}
