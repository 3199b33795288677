/*
 * Keeps a nullable selected string in a ViewModel, so it survives configuration changes.
 */
package app.analytics2

import android.app.Application
import androidx.lifecycle.ViewModel

class AppViewModel(private val application: Application) : ViewModel() {
    /**
     * The currently selected value.
     */
    var selectedValue: String? = null
}
