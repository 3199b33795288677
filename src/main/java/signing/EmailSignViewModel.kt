/*
 * Keeps an EmailSign, a list of users and a current and a selected user as nullable fields that
 * callers set and read directly.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.EmailSign
import com.dalvoza.core.data.user.User

class EmailSignViewModel : ViewModel() {
    @JvmField var emailSign: EmailSign? = null

    @JvmField var users: MutableList<User?>? = null

    @JvmField var currentUser: User? = null

    @JvmField var selectedUser: User? = null
}
