/*
 * Holds one loading flag in a ViewModel; it starts false.
 */
package signing

import androidx.lifecycle.ViewModel

class ToggleViewModel : ViewModel() {
    var isLoading = false
}
