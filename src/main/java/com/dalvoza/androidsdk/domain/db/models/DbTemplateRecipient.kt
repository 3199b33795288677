package com.dalvoza.androidsdk.domain.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus

/**
 * Deleting a DbTemplate row also deletes its linked rows here. The index on the child
 * column lets that cascade and any joins avoid scanning the whole table.
 */
@Entity(
  foreignKeys = [
    ForeignKey(
      entity = DbTemplate::class,
      parentColumns = arrayOf("templateId"),
      childColumns = arrayOf("recipientId"),
      onDelete = ForeignKey.CASCADE
    )],
  indices = [Index(value = ["recipientId"])])
/**
 * Leave id at 0 on insert so Room assigns the next key. A nonzero id on insert is used as the key
 * as given.
 */
data class DbTemplateRecipient(
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = TEMPLATE_RECIPIENT_ID_PK_COLUMN_NAME )
  var id: Int = 0,
  var templateId: String,

  var recipientId: String,
  var clientUserId: String?,
  var hostEmail: String?,
  var email: String?,
  var hostName: String?,
  var name: String?,
  var userId: String?,
  var recipientIdGuid: String?,
  var roleName: String?,
  var routingOrder: Int?,
  var status: RecipientStatus?,
  var autoNavigation: Boolean?,
  var type: DSRecipientType,
  var ipsType: IpsType?,
  var signingGroupId: String?,
  var signingGroupName: String?,
  var deliveryMethod: String?,
  var accountESignId: String?,
  var requireIdLookup: Boolean?,
  var note: String?,

  var totalTabCount: Int?,
  var recipientCount: Int?,
  var defaultRecipient: Boolean?,
  var templateLocked: Boolean?,
  var templateRequired: Boolean?,
  // True if Agent can change Email
  var agentCanEditEmail: Boolean?,
  // True if Agent can change Name
  var agentCanEditName: Boolean?,
  var emailBody: String?,
  var emailSubject: String?,
  var emailSupportedLanguage: String?,
  var signInEachLocation: Boolean?
) {
  companion object {
    /**
     * Must match the foreign key's child column name.
     */
    const val TEMPLATE_RECIPIENT_ID_FK_COLUMN_NAME = "recipientId"

    private const val TEMPLATE_RECIPIENT_ID_PK_COLUMN_NAME = "id"
  }
}
