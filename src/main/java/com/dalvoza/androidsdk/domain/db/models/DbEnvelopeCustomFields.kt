/*
 * Defines a Room entity for one custom field belonging to an envelope, stored in the table named
 * by DbModels.TABLE_ENVELOPE_CUSTOM_FIELDS. Each row has its own integer key, with the parent
 * envelope held in envelopeId and the field's own identifier in fieldId.
 */
package com.dalvoza.androidsdk.domain.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalvoza.androidsdk.domain.util.CustomFieldType
import java.util.ArrayList

@Entity(tableName = DbModels.TABLE_ENVELOPE_CUSTOM_FIELDS)
data class DbEnvelopeCustomFields (
    @PrimaryKey
    @ColumnInfo(name = ENVELOPE_CUSTOM_FIELD_ID_PK_COLUMN_NAME)
    val id: Int = 0,

    var envelopeId: String,

    var type: CustomFieldType,

    @ColumnInfo(name = "fieldId")
    var fieldId: Long,

    var name: String,

    var show: Boolean?,

    var required: Boolean?,

    var value: String,

    var configurationType: String?,

    var listItems: ArrayList<String>?
){
    companion object{
        const val ENVELOPE_CUSTOM_FIELD_ID_PK_COLUMN_NAME = "id"
        const val ENVELOPE_CUSTOM_FIELD_ID = "fieldId"
    }
}
