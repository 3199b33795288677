package app.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.appcompat.app.ActionBar
import com.dalvoza.ink.R

/** Setup toolbar as cross button close screen. **/
internal fun ActionBar.setupCloseIcon() {
    setDisplayHomeAsUpEnabled(true)
    setDisplayShowTitleEnabled(false)
    setHomeAsUpIndicator(R.drawable.ic_close_dark)
}

internal val Activity.isSmallScreen: Boolean
    get() = isLargeScreen.not()

internal val Activity.isLargeScreen: Boolean
    get() = resources.getBoolean(R.bool.isLarge)

/** Locks the screen to portrait orientation on small screens. */
fun Activity.lockPortraitOnSmallScreen() {
    // On large screens the previously requested orientation is left untouched; nothing is unlocked
    // here.
    if (isSmallScreen) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
