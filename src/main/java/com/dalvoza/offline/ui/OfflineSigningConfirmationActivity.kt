/*
 * Shows a confirmation screen whose action bar carries a done item, an up indicator and a
 * pending-sync title. Choosing done returns RESULT_OK to the caller and closes the screen, and the
 * back key is ignored.
 */
package com.dalvoza.offline.ui

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.dalvoza.core.ui.rewrite.BaseRewriteActivity
import app.resources6.DrawableIds
import resources.LayoutIds
import app.resources6.MenuIds
import app.resources6.ResourceIds
import app.resources6.StringResources

class OfflineSigningConfirmationActivity : BaseRewriteActivity() {

    /**
     * The empty override swallows the back key, so back never closes this screen or hands a result
     * to the caller.
     */
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_offline_signing_confirmation)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(MenuIds.menu_done, menu)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(DrawableIds.tool_tip_sheet)
            setTitle(getString(StringResources.offline_pending_sync))
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the done item sets RESULT_OK and finishes. Every item, done included, still goes on
        // to the base class handler below.
        if (item.itemId == ResourceIds.action_done) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
