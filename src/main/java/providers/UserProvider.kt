/*
 * Answers both user provider interfaces by returning UserObject's current user, which may be null.
 */
package providers

import com.dalvoza.core.data.user.User
import com.dalvoza.core.data.user.UserObject
import datasource.UserDataSource

class UserProvider : UserDataSource, app.model.provider.UserProvider {

    override fun getUser(): User? {
        return UserObject.getUser()
    }
}
