/*
 * Holds one prefilled tab's page position and size, value, state flags, group and validation
 * settings, and list or radio options as a mutable data class.
 */
package com.dalvoza.envelope.domain.models

import errors.ErrorDetails

/**
 * Java callers get overloads that drop defaulted parameters from the right, but each overload
 * still requires tabId, tabLabel, documentId and tabType, which have no defaults.
 */
data class PrefilledTabModel @JvmOverloads constructor(
    var tabId: String?,
    var tabLabel: String?,
    var name: String? = null,
    var documentId: String?,
    var pageNumber: Int = 1,
    var required: Boolean = true,
    var locked: Boolean = false,
    var selected: Boolean = false,
    var xPosition: Int = 0,
    var yPosition: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var value: String? = null,
    var errorDetails: ErrorDetails? = null,
    var groupName: String? = null,
    var groupLabel: String? = null,
    var validationPattern: String? = null,
    var validationMessage: String? = null,
    var minimumRequired: Int = 0,
    var maximumAllowed: Int = 0,
    var groupRule: String? = null,
    var tabGroupLabels: List<String>? = null,
    var maxLength: Int = 0,
    var listItems: List<ListItemModel>? = null,
    var radios: List<RadioModel>?=null,
    var tabType: String?,
)
