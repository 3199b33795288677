package datasource

import com.dalvoza.core.data.user.User

/**
 * Where the current user is read from (providers.UserProvider reads UserObject).
 */
interface UserDataSource {
    fun getUser(): User?
}
