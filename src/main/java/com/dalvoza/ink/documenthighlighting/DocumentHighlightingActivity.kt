/*
 * Hosts the document-highlighting flow, where a search fragment and a view fragment take turns in
 * one container and the toolbar, done button and right action button are switched to match. Search
 * state (last searched term, search-box string, clicked flag, new-search flag) is kept in DHUtil.
 * onCreate reads that state to decide whether to reopen the view fragment, reuse a tagged search
 * fragment or start a fresh search. onBackPressed unwinds these screens one step at a time. A
 * local broadcast receiver, registered in onCreate and removed in onDestroy, toggles the offline
 * bar.
 */
package com.dalvoza.ink.documenthighlighting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.dalvoza.bizobj.Envelope
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.envelope.ViewUtils

class DocumentHighlightingActivity : DSActivity() {

    /**
     * Taken from the activity-scoped DHViewModel in onCreate; while it is null,
     * displayDataFragment leaves the fragments unchanged.
     */
    var envelope: Envelope? = null
    /**
     * Set only when this activity creates or reuses a search fragment; onBackPressed clears the
     * search through this reference.
     */
    private var dhSearchFragment: DHSearchFragment? = null
    private lateinit var offlineModeBar: View
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_highlighting)
        // The receiver property is initialised at construction, so it already exists here, and the
        // same instance is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(DSApplication.getInstance()).registerReceiver(
                mConnectionChangedReceiver, IntentFilter("com.dalvoza.ink.ACTION_NETWORK_STATUS_CHANGE"))
        offlineModeBar = findViewById(R.id.offline_mode_bar)

        // The viewModels delegate scopes DHViewModel to this activity, so it survives rotation and
        // the same envelope is read back after recreation.
        val viewModel: DHViewModel by viewModels()
        envelope = viewModel.currentEnvelope

        toolbar = findViewById(R.id.toolbar_holder)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            //when we set this as true we'll need to handle onBackButton
            setDisplayHomeAsUpEnabled(true)
            //we're not showing our Title in the toolbar
            setDisplayShowTitleEnabled(false)
            //we're setting a custom arrow
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        }

        // track analytics
        val dhMixAnalytics = DSAnalyticsUtil.getTrackerInstance(thisActivity)
        // Runs on every onCreate, so a rotation records the event again.
        val propsMap = mutableMapOf<AnalyticsProperty, String>()
        propsMap[AnalyticsProperty.Highlight_Mode] = "search"
        propsMap[AnalyticsProperty.Source] = "Sign and Return"
        dhMixAnalytics.track(AnalyticsEvent.Document_Analysis, FeatureArea.Manage, propsMap)

        val transaction = supportFragmentManager.beginTransaction()
        // Reopening the view needs all three conditions: a view fragment restored under its tag, a
        // connection, and a non-null last term; otherwise the search branch runs.
        if (supportFragmentManager.findFragmentByTag(DHViewFragment.TAG) is DHViewFragment && DSApplication.getInstance().isConnected && DHUtil.getLastSearchedTerm() != null) {
            //When the user rotates screen with view contract open or orientation changes we need to show the contract view again
            DHUtil.getLastSearchedTerm()?.let { displayDataFragment(it) }
        } else {
            val dhSearchFragment: DHSearchFragment
            dhSearchFragment = when {
                // A new search clears the back stack (flag 1 is the inclusive pop, so a null name
                // pops every entry), removes any old search fragment and resets the stored term
                // and search string to empty and the clicked flag to false.
                DHUtil.isNewSearch() -> {
                    supportFragmentManager.popBackStackImmediate(null, 1)
                    val prevFrag = supportFragmentManager.findFragmentByTag(DHSearchFragment.TAG)
                    if (prevFrag != null) {
                        supportFragmentManager.beginTransaction().remove(prevFrag).commit()
                    }
                    DHUtil.setLastSearchedTerm("")
                    DHUtil.setSearchViewString("")
                    DHUtil.setSearchClicked(false)
                    displayTextToolbar(getString(R.string.dh_menu_item_text))
                    displayDoneButton(false)
                    DHSearchFragment()
                }
                // After recreation the fragment manager has restored the tagged search fragment,
                // so it is reused with its state.
                supportFragmentManager.findFragmentByTag(DHSearchFragment.TAG) is DHSearchFragment -> {
                    supportFragmentManager.findFragmentByTag(DHSearchFragment.TAG) as DHSearchFragment
                }
                else -> {
                    DHSearchFragment()
                }
            }
            this.dhSearchFragment = dhSearchFragment
            transaction.replace(R.id.dh_fragment_container, dhSearchFragment, DHSearchFragment.TAG).commit()
            // Cleared after use so a later recreation reuses the existing fragment instead of
            // resetting the search.
            DHUtil.setNewSearch(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DSApplication.getInstance().envelopeCache.i(null)
        LocalBroadcastManager.getInstance(DSApplication.getInstance()).unregisterReceiver(mConnectionChangedReceiver)
    }

    /**
     * The home arrow enabled in onCreate goes through the same back handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    fun setToolBarVisibility(show: Boolean) {
        val visibility: Int = if (show) View.VISIBLE else View.GONE
        toolbar.visibility = visibility
    }

    /**
     * A hidden toolbar marks the first back step, which restores the toolbar and title, clears the
     * search fragment and shows the right action button without leaving. The next step swaps an
     * open view fragment for a fresh search fragment. Only from the search screen does back leave
     * the activity.
     */
    override fun onBackPressed() {
        if (toolbar.visibility == View.GONE) {
            setToolBarVisibility(true)
            displayTextToolbar(getString(R.string.dh_menu_item_text))
            dhSearchFragment?.clear()
            displayDoneButton(false)
            findViewById<ImageButton>(R.id.right_action_button).visibility = View.VISIBLE
        } else {
            if (supportFragmentManager.findFragmentByTag(DHViewFragment.TAG) is DHViewFragment) {
                findViewById<ImageButton>(R.id.right_action_button).visibility = View.VISIBLE
                displayDoneButton(false)
                setToolBarVisibility(true)
                displayTextToolbar(getString(R.string.dh_menu_item_text))
                dhSearchFragment = DHSearchFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.dh_fragment_container, dhSearchFragment!!, DHSearchFragment.TAG).commit()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * With show true the button appears, and each call sets a new listener that clears the back
     * stack, resets the search string and clicked flag and closes the activity; with false the
     * button is only hidden.
     */
    fun displayDoneButton(show: Boolean) {
        val doneButton: Button = findViewById(R.id.done_action_button)
        if (show) {
            doneButton.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    supportFragmentManager.popBackStack(null, 1)
                    DHUtil.setSearchViewString("")
                    DHUtil.setSearchClicked(false)
                    finish()
                }
            }
        } else {
            if (!show) {
                doneButton.visibility = View.GONE
            }
        }
    }

    /**
     * This function updates the text in the toolbar
     */
    fun displayTextToolbar(text: String) {
        // An empty string hides the whole toolbar, which onBackPressed later reads as its signal
        // to restore it; for example, displayTextToolbar("") leaves the toolbar GONE.
        val isEmpty = text.isEmpty()
        if (isEmpty) {
            setToolBarVisibility(false)
            return
        }
        if (!isEmpty) {
            setToolBarVisibility(true)
            val toolbarTextHolder = toolbar.findViewById<LinearLayout>(R.id.text_holder)
            toolbarTextHolder.visibility = View.VISIBLE

            toolbarTextHolder.findViewById<TextView>(R.id.toolbar_text).apply {
                this.text = text
            }
        }
    }

    /**
     * Offline, nothing changes. Online with an envelope, the keyboard is hidden and the view
     * fragment for data replaces the container. The term becomes the toolbar text and is stored as
     * the last term for recreation. Online, the right action button is hidden even when the
     * envelope is null.
     */
    fun displayDataFragment(data: String) {
        if (!DSApplication.getInstance().isConnected) {
            return
        }
        envelope?.apply {
            ViewUtils.hideSoftKeyboard(thisActivity)
            supportFragmentManager.beginTransaction()
                .replace(R.id.dh_fragment_container, DHViewFragment.newInstance(data), DHViewFragment.TAG)
                .commit()
            displayTextToolbar(data)
            DHUtil.setLastSearchedTerm(data)
        }
        findViewById<ImageButton>(R.id.right_action_button).visibility = View.GONE
    }

    private val mConnectionChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            shouldShowOfflineMode()
        }
    }

    /**
     * False when the activity has no intent or the intent lacks the extra.
     */
    private val isToggle: Boolean
        get() = if (intent != null) {
            intent.getBooleanExtra("com.dalvoza.ink.ACTION_TOGGLE_BIOMETRICS", false)
        } else {
            false
        }

    /**
     * Example: disconnected and not toggled gives VISIBLE; connected, or launched with the toggle
     * extra true, gives GONE.
     */
    private fun shouldShowOfflineMode() {
        offlineModeBar.visibility = if (!DSApplication.getInstance().isConnected && !isToggle) View.VISIBLE else View.GONE
    }
}
