/*
 * Holds a read-only, nullable user reference that is initialized to null.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.core.data.user.User

class UserViewModel : ViewModel() {
    val user: User? = null
}
