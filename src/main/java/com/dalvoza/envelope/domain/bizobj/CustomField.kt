/*
 * Describes a parcelable custom field whose choices come from one semicolon-separated listItems
 * string, while subclasses supply the stored properties.
 */
package com.dalvoza.envelope.domain.bizobj

import android.os.Parcelable

abstract class CustomField : Parcelable {
    abstract var fieldId: Long?
    abstract var name: String?
    abstract var value: String?
    abstract var show: Boolean
    /**
     * A listItems of "a;b" makes this List, and a null or empty listItems makes it Text.
     */
    val type: Type
        get() = if (listItems.isNullOrEmpty()) Type.Text else Type.List
    abstract var required: Boolean
    abstract var listItems: String?
    val listItemsAsList: List<String>?
        get() = listItems?.split(";")

    override fun describeContents(): Int {
        return 0
    }

    enum class Type {
        Text, List
    }
}
