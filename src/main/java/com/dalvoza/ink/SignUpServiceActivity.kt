/*
 * Hosts the sign-up fragment and acts as the listener for it and for the host and environment
 * dialogs. A created user is returned to the caller through the activity result, while back or up
 * finishes with RESULT_CANCELED. An environment picked from either dialog path is saved to the
 * host preferences, and the visible sign-up fragment is then reloaded.
 */
package com.dalvoza.ink

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import app.data.persistence.PreferencesStore
import com.dalvoza.bizobj.User
import com.dalvoza.common.DSApplication

class SignUpServiceActivity : DSWebActivity<SignUpFragment>(),
    SignUpFragment.Listener,
    HostDialogFragment.Listener,
    SignUpEnvironmentDialog.Listener {

    override fun onSignUpDismissed() {
        // No op.
    }

    override fun onSignUpCancelled() {
        // No op.
    }

    override fun onUserCreated(newUser: User) {
        // The caller reads the new user from the ".extraNewUser" extra, so the User is put in as a
        // Parcelable.
        val intent = Intent().apply { putExtra(".extraNewUser", newUser as Parcelable) }
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun createFragment(): SignUpFragment = SignUpFragment.newInstance()

    override fun showEnvironmentDialog(defaultEnvironment: String, isCustomAllowed: Boolean) {
        SignUpEnvironmentDialog.newInstance(defaultEnvironment, isCustomAllowed)
            .show(supportFragmentManager)
    }

    override fun showUnknownError() {
        // The toast uses the application instance rather than this activity as its context.
        Toast.makeText(
            DSApplication.getInstance(),
            R.string.CreateAccount_unknown_error,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Both environment callbacks share one path, so a dialog selection gets the same save and
     * reload as a direct apply.
     */
    override fun selectEnvironment(environment: String) = applyEnvironment(environment)

    override fun applyEnvironment(environment: String) {
        // The environment is set before save() so that the new value is the one written.
        PreferencesStore.getHost(this).setEnvironment(environment)
        PreferencesStore.getHost(this).save()

        // If no fragment carries SignUpFragment.TAG, the preference is still saved but nothing
        // reloads.
        supportFragmentManager.findFragmentByTag(SignUpFragment.TAG)?.let {
            (it as SignUpFragment).reload()
        }
    }

    /**
     * [Activity]
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on configurations where isLarge is true does the container wrap its content height.
        // Assigning layoutParams back makes the view lay itself out again.
        if (resources.getBoolean(R.bool.isLarge)) {
            findViewById<FrameLayout>(R.id.fragment_container)?.apply {
                layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                    .also { layoutParams = it }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        menuInflater.inflate(R.menu.authentication, menu)

        // Both items from the inflated authentication menu are hidden on this screen.
        menu.findItem(R.id.auth_menu_host).isVisible = false
        menu.findItem(R.id.auth_menu_login_options).isVisible = false

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Up navigation follows the back path, so it also returns RESULT_CANCELED.
        android.R.id.home -> {
            onBackPressed()
            true
        }
        R.id.auth_menu_host -> {
            HostDialogFragment.newInstance(-1, true).show(supportFragmentManager, null)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
