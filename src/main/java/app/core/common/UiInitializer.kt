package app.core.common

import androidx.appcompat.app.AppCompatDelegate
import app.cache.Initializer

/**
 * UI setup that the screens run before they put drawables on their views: vector drawables set
 * from resources (the contact icons that the recipient fields show as compound drawables) are
 * inflated through AppCompat.
 */
object UiInitializer : Initializer {

    override fun initialize() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
