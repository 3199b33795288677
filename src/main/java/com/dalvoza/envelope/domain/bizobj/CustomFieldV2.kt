/*
 * Gives CustomField a concrete mutable data class whose properties default to null or false.
 */
package com.dalvoza.envelope.domain.bizobj

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parceling of the six constructor properties, while describeContents
 * comes from CustomField.
 */
@Parcelize
data class CustomFieldV2(
    override var fieldId: Long? = null,
    override var name: String? = null,
    override var value: String? = null,
    override var show: Boolean = false,
    override var required: Boolean = false,
    override var listItems: String? = null
) : CustomField(), Parcelable
