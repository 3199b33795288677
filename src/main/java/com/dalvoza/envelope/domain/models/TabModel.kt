package com.dalvoza.envelope.domain.models

import errors.ErrorDetails

/**
 * Datamodel for Tabs
 */

data class TabModel (
    var tabId: String?,
    var tabLabel: String?,
    var name:String?,
    var recipientId: String?,
    var documentId: String?,
    var pageNumber:Int = 1,
    var required:Boolean = true,
    var optional:Boolean = false,
    var locked:Boolean = false,
    var selected:Boolean = false,
    var xPosition:Int = 0,
    var yPosition:Int = 0,
    var width:Int = 0,
    var height:Int = 0,
    var scaleValue:Float = 0.0f,
    var value: String?,
    var errorDetails: ErrorDetails?,
    var paymentDetails: PaymentDetailsModel? = null,
    var groupName: String?,
    var stampType: String?,
    var validationPattern: String?,
    var validationMessage: String?,
    var groupLabel: String?,
    var minimumRequired: Int = 0,
    var maximumAllowed: Int = 0,
    var groupRule: String?,
    var tabGroupLabels: List<String>?,
    var maxLength: Int? = null,
    var listItems:List<ListItemModel>?,
    var radios: List<RadioModel>?,
    var anchorString: String?,
    var anchorXOffset: String?,
    var anchorYOffset: String?,
    var anchorUnits: String?,
    var anchorCaseSensitive: String?,
    var anchorMatchWholeWord: String?,
    var anchorHorizontalAlignment: String?,
    var anchorTabProcessorVersion: String?,
    var anchorIgnoreIfNotPresent: String?

)
