/*
 * Data record for a list custom field, holding its value, optional items and flags; `show`
 * defaults to false.
 */
package com.dalvoza.androidsdk.dsmodels

import java.util.ArrayList

data class DSListCustomField(
    val fieldId: Long,
    val name: String,
    val value: String,
    val listItems: ArrayList<String>?,
    val required: Boolean?,
    val show: Boolean? = false
)
