/*
 * Exposes one DataStore of AccountEnvelopeCustomFieldsModelProto, saved to a fixed file name and
 * encoded by AccountCustomFieldsSerializer, through a Context extension delegate that
 * getCustomFieldsStore resolves on the context it is given.
 */
package app.envelope.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import com.dalvoza.envelope.domain.models.AccountCustomFieldsSerializer
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto

class AccountCustomFieldsStore {

    private val Context.accountCustomFieldsDataStore: DataStore<AccountEnvelopeCustomFieldsModelProto> by dataStore(
        fileName = "accountcustomfields.pb",
        serializer = AccountCustomFieldsSerializer
    )

    fun getCustomFieldsStore(applicationContext: Context) =
        applicationContext.accountCustomFieldsDataStore
}
