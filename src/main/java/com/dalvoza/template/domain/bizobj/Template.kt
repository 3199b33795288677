/*
 * Holds a template's properties as mutable fields, each optional or defaulted apart from the
 * constructor id. Parceling keeps only templateId: writeToParcel writes it alone and the CREATOR
 * rebuilds a Template from it, so every other field returns to its default after crossing a
 * parcel.
 */
package com.dalvoza.template.domain.bizobj

import android.os.Parcel
import android.os.Parcelable
import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.bizobj.Document
import com.dalvoza.envelope.domain.bizobj.Recipient
import java.util.Date
import java.util.UUID

/**
 * The model representing a template in Android terms
 **/
class Template(
    var templateId: UUID? = null
) : Parcelable {

    var allowMarkup: Boolean = false
    var allowReassign: Boolean = false
    var authoritativeCopy: Boolean = false
    var autoMatch: Boolean = false
    var autoMatchSpecifiedByUser: Boolean = false
    var created: Date? = null
    var customFields: List<CustomField>? = null
    var description: String? = null
    /**
     * Defaults to true, unlike the other Boolean flags here.
     */
    var disableResponsiveDocument: Boolean = true
    var documents: List<Document>? = null
    var emailBlurb: String? = null
    var emailSubject: String? = null
    var enableWetSign: Boolean = false
    var enforceSignerVisibility: Boolean = false
    var folderId: String? = null
    var folderIds: List<String>? = null
    var folderName: String? = null
    var lastModified: Date? = null
    var name: String? = null
    var ownerEmail: String? = null
    var ownerUserId: String? = null
    var ownerUserName: String? = null
    var pageCount: Int = 0
    var passwordProtected: Boolean = false
    var recipients: List<Recipient>? = null
    var shared: Boolean = false
    var signingLocation: String? = null
    var uri: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the id is written, so readers must read exactly this one serializable and nothing
        // more.
        dest.writeSerializable(templateId)
    }

    /**
     * Android finds this creator through the static CREATOR field, so the companion must keep that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<Template> {
        override fun createFromParcel(parcel: Parcel): Template {
            // The nullable cast lets a null id come back as null.
            return Template(parcel.readSerializable() as UUID?)
        }

        override fun newArray(size: Int): Array<Template?> {
            return arrayOfNulls(size)
        }

    }
}
