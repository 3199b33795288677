/*
 * Holds lists of TabModel entries grouped by tab kind, one list per kind in a single data class,
 * with generated equals, hashCode and copy covering every list.
 */
package com.dalvoza.envelope.domain.models

/**
 * None of the 28 parameters has a default, so every constructor call must pass all of them, using
 * null for absent kinds. Null and an empty list are distinct values here. Because the properties
 * are vars, changing one alters hashCode, which matters while an instance is a hash key.
 */
data class TabsModel(
    var approveTabs: List<TabModel>?,
    var checkboxTabs: List<TabModel>?,
    var companyTabs: List<TabModel>?,
    var dateSignedTabs: List<TabModel>?,
    var dateTabs: List<TabModel>?,
    var declineTabs: List<TabModel>?,
    var envelopeIdTabs: List<TabModel>?,
    var fullNameTabs: List<TabModel>?,
    var firstNameTabs: List<TabModel>?,
    var lastNameTabs: List<TabModel>?,
    var emailAddressTabs: List<TabModel>?,
    var emailTabs: List<TabModel>?,
    var formulaTabs: List<TabModel>?,
    var initialHereTabs: List<TabModel>?,
    var initialHereImageTabs: List<TabModel>?,
    var listTabs: List<TabModel>?,
    var noteTabs: List<TabModel>?,
    var numberTabs: List<TabModel>?,
    var radioGroupTabs: List<TabModel>?,
    var radioTabs: List<TabModel>?,
    var signerAttachmentTabs: List<TabModel>?,
    var signHereTabs: List<TabModel>?,
    var signHereImageTabs: List<TabModel>?,
    var ssnTabs: List<TabModel>?,
    var textTabs: List<TabModel>?,
    var titleTabs: List<TabModel>?,
    var zipTabs: List<TabModel>?,
    var tabGroups: List<TabModel>?
)
