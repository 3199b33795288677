package com.dalvoza.core.data.contact

/**
 * Takes what the contact suggestions give: a contact picked (its name, first email and first
 * number) and the contacts that match what was typed.
 */
interface DSContactsCallback {
    fun onDSContactsClick(name: String?, email: String?, phone: String?)

    fun setDSContactData(results: List<DSContact>)
}
