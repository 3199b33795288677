/*
 * Models a node in a folder tree, linked upward through parentFolder or parentFolderId and
 * downward through folders. Parceling keeps only folderId, so a folder rebuilt from a parcel loses
 * its name, owner and links.
 */
package com.dalvoza.template.domain.bizobj

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

class TemplateFolder(
    var folderId: UUID?
) : Parcelable {

    var name: String? = null
    var ownerEmail: String? = null
    var ownerUserId: String? = null
    var ownerUserName: String? = null
    var parentFolder: TemplateFolder? = null
    var parentFolderId: UUID? = null
    var parentFolderUri: String? = null
    var folders: List<TemplateFolder>? = null
    var type: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must stay in step with createFromParcel, which reads back just this value.
        dest.writeSerializable(folderId)
    }

    companion object CREATOR : Parcelable.Creator<TemplateFolder> {
        override fun createFromParcel(parcel: Parcel): TemplateFolder {
            return TemplateFolder(parcel.readSerializable() as UUID?)
        }

        override fun newArray(size: Int): Array<TemplateFolder?> {
            return arrayOfNulls(size)
        }
    }
}
