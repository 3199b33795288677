package com.dalvoza.envelope.domain.models

data class CustomFieldModel(

    var fieldId: Long? = null,

    var name: String? = null,

    var value: String? = null,

    var show: Boolean = false,

    var required: Boolean = false,

    var listItems: ArrayList<String>? = null,

) {

    // A field with list items is a list field, otherwise a text field
    val type: CustomFieldType
        get() = if (listItems == null) {
            CustomFieldType.Text
        } else {
            // An empty list still counts as List; only a null listItems makes a text field.
            CustomFieldType.List
        }

    enum class CustomFieldType{
        Text, List
    }
}
