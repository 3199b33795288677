/*
 * Prompts the user to turn on biometric sign-in. The enroll button starts BiometricAuthActivity
 * for a result, and the skip button just closes the screen. A successful result turns on the
 * fingerprint setting and opens home. A denied result keeps the user here with a login-denied
 * dialog. A positive answer to a generic confirmation logs the user out of the app.
 */
package com.dalvoza.onboarding

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.R
import com.dalvoza.ink.biometrics.BiometricAuthActivity
import app.prefs2.SharedPrefsFactory

class BioMetricsPinCodeEnrollPromptActivity : DSActivity() {
    /**
     * This is never reassigned, so the enrollment launch always uses request code 0.
     * onActivityResult does not check the request code and tells outcomes apart by result code
     * alone.
     */
    private var requestCode: Int = 0

    override fun genericConfirmationPositiveAction(contextToken: String?) {
        super.genericConfirmationPositiveAction(contextToken)
        DSApplication.getInstance().logout(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result code that matches neither constant, such as a plain cancel, leaves the screen
        // open with no dialog.
        val loginSuccess = resultCode == BiometricAuthActivity.RESULT_BIOMETRIC_SUCCESSFUL
        val loginDenied = resultCode == BiometricAuthActivity.RESULT_BIOMETRIC_UNSUCCESSFUL
        if (loginSuccess) {
            // The fingerprint setting is written only on a successful result, before home is
            // started and this screen finishes.
            SharedPrefsFactory.generalSettingsStore(this).setEnableFingerprint(true)
            startActivity(
                DSUtil.createHomeActivityIntent(DSApplication.getInstance())
            )
            finish()
        }
        if (loginDenied) {
            // The screen stays open after the denial, so the user can tap enroll again or skip.
            showDialog(
                "loginDenied", getString(R.string.login_unccessful_title),
                getString(R.string.login_unsuccessful_msg), getString(R.string.Common_OK),
                null, null, false, DialogInterface.BUTTON_POSITIVE
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bio_metrics_pin_code_enroll_prompt)

        val goToSettingsButton: Button = findViewById(R.id.btn_enroll)

        goToSettingsButton.setOnClickListener {
            val fingerPrintEnroll = BiometricAuthActivity.getStartIntent(this, false, true, false)
            startActivityForResult(fingerPrintEnroll, requestCode)
        }

        val skipButton = findViewById<ImageButton>(R.id.right_btn)
        skipButton.setOnClickListener {
            finish()
        }
    }
}
