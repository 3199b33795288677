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
      childColumns = arrayOf("templateId"),
      onDelete = ForeignKey.CASCADE
    )],
  indices = [Index(value = ["templateId"])])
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
  var clientUserId: String? = null,
  var hostEmail: String? = null,
  var email: String? = null,
  var hostName: String? = null,
  var name: String? = null,
  var userId: String? = null,
  var recipientIdGuid: String? = null,
  var roleName: String? = null,
  var routingOrder: Int? = null,
  var status: RecipientStatus? = null,
  var autoNavigation: Boolean? = null,
  var type: DSRecipientType,
  var ipsType: IpsType? = null,
  var signingGroupId: String? = null,
  var signingGroupName: String? = null,
  var deliveryMethod: String? = null,
  var accountESignId: String? = null,
  var requireIdLookup: Boolean? = null,
  var note: String? = null,

  var totalTabCount: Int? = null,
  var recipientCount: Int? = null,
  var defaultRecipient: Boolean? = null,
  var templateLocked: Boolean? = null,
  var templateRequired: Boolean? = null,
  // True if Agent can change Email
  var agentCanEditEmail: Boolean? = null,
  // True if Agent can change Name
  var agentCanEditName: Boolean? = null,
  var emailBody: String? = null,
  var emailSubject: String? = null,
  var emailSupportedLanguage: String? = null,
  var signInEachLocation: Boolean? = null
) {
  companion object {
    /**
     * Must match the recipient ID column name.
     */
    const val TEMPLATE_RECIPIENT_ID_FK_COLUMN_NAME = "recipientId"

    private const val TEMPLATE_RECIPIENT_ID_PK_COLUMN_NAME = "id"
  }
}
