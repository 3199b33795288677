package com.dalvoza.envelope.domain.models

//This model will be used to represent Radio Button  details
data class RadioModel
    (
    var tabId: String?, // The unique identifier given to a specific Radio
    var pageNumber: Int = 1, // Page number where the tab needs to appear based on your 1 indexed page numbering
    var xPosition: Int = 0, // This indicates the horizontal offset of the object on the page
    var yPosition: Int = 0, // This indicates the vertical offset of the object on the page
    var value: String? = null, // Selected value for the radio
    var selected: Boolean = false, // This is the status of the radio. If true, the radio is selected.
    var required: Boolean = true, // When true, the signer is required to fill out this tab
    var locked: Boolean = false   // When true, the signer cannot change the data of the tab
)
