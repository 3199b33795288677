/*
 * Shows the consumer disclosure agreement, passed as HTML in an intent extra, under a branded
 * toolbar. onCreate applies the custom appearance from DSMCore to the window and toolbar views,
 * then renders the text. If the extra is missing or empty, it logs and finishes at once. Once the
 * text is set, the offline signing connector, if present, receives OnShowDisclosure. The home
 * button closes the screen.
 */
package com.dalvoza.androidsdk.ui.activities

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dalvoza.androidsdk.connector.DSMSDKConnector
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.util.BrandingUtils

/**
 * Activity class that will display the Consumer Disclosure agreement.
 *
 */
internal class ConsumerDisclosureActivity : DSIActivity() {

    /**
     * Called on creation of this activity
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_consumer_disclosure_activity)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = resources.getString(R.string.ds_consumer_disclosure)

        val appearance = DSMCore.getInstance().appearance

        BrandingUtils.applyCustomAppearance(
            appearance,
            window,
            toolbar,
            findViewById(R.id.toolbar_logo),
            toolbarTitle,
            findViewById(R.id.toolbar_sub_title)
        )

        // The extra must exist and be non-empty; a null or empty string falls to the else branch.
        if (intent != null && intent.hasExtra(EXTRA_AGREEMENT_TEXT)
            && intent.getStringExtra(EXTRA_AGREEMENT_TEXT)?.isNotEmpty() == true
        ) {
            (findViewById(R.id.ds_consumer_disclosure_agreement_text_view) as TextView).text =
                Html.fromHtml(
                    intent.getStringExtra(EXTRA_AGREEMENT_TEXT)
                )
            val offlineConnector = DSMSDKConnector.getOfflineSigningConnector()
            // The connector may be null, and the event fires only after the text has been shown.
            offlineConnector?.onEvent(DSMOfflineEvent.OnShowDisclosure)
        } else {
            DSMLog.e(TAG, "Intent does not contain agreement text")
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) :  Boolean {
        // Returns true for every item, so items other than home are consumed without any action.
        if(item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    companion object {
        private val TAG = ConsumerDisclosureActivity::class.java.simpleName
        /**
         * The key is derived from TAG, giving "ConsumerDisclosureActivity.agreementText", so
         * callers must use this constant instead of a literal.
         */
        val EXTRA_AGREEMENT_TEXT = "$TAG.agreementText"
    }
}
