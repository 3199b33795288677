/*
 * Loads an envelope's custom fields for a user, either through fetch or from the database.
 */
package envelope

import com.dalvoza.core.data.user.User
import welbeto.CustomFieldsState

interface CustomFieldsFetcher {
    fun fetch(envelopeId: String, user: User): CustomFieldsState
    fun fetchFromDB(envelopeId: String, user: User): CustomFieldsState
}
