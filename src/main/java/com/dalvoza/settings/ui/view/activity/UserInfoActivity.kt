/*
 * Shows the current user's and account's details through data binding, with a toolbar whose home
 * button closes the screen. onCreate inflates the layout, installs the toolbar, hides the soft
 * keyboard on entry, and then passes each provider's current value into the binding once.
 */
package com.dalvoza.settings.ui.view.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.resources7.DrawableResources
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.settings2.UserInfoBinding
import app.resources4.LayoutIds
import app.resources4.StringResourceIds

@AndroidEntryPoint(AppCompatActivity::class)
class UserInfoActivity : Hilt_UserInfoActivity() {

    @Inject
    lateinit var accountInfo: AccountProvider

    @Inject
    lateinit var userInfo: UserProvider

    private lateinit var binding: UserInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.user_info_activity)
        // toolbarBinding is nullable. If it is null, setSupportActionBar receives null,
        // supportActionBar stays null, and the setup in onCreateOptionsMenu does nothing.
        setSupportActionBar(binding.toolbarBinding?.toolbar)
        // Keeps the keyboard closed when the screen opens, even if an input in the layout takes
        // focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)


        binding.apply {
            setUser(userInfo.getUser())
            setAccount(accountInfo.getAccount())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        // Hides the title text and sets a close icon for home, which onOptionsItemSelected handles
        // by finishing the activity.
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setHomeAsUpIndicator(DrawableResources.ic_close_dark)
            setTitle(StringResourceIds.Settings_user_info)
        }
        return true;
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
