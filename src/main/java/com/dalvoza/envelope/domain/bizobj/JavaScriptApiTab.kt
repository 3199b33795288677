package com.dalvoza.envelope.domain.bizobj

/**
 * Represents Javascript API model .
 */
data class JavaScriptApiTab(
    var tabType: String? = null,
    var xPosition: Int? = null,
    var yPosition: Int? = null,
    var documentNumber: Int? = null,
    var pageNumber: Int? = null
) {
    //region ***************************** Constructors ********************************
    constructor(tab: Tab) :
            this(
                tabType = tab.type.name,
                xPosition = tab.xPosition,
                yPosition = tab.yPosition,
                documentNumber = tab.documentId?.toInt(),
                pageNumber = tab.pageNumber
            )
    //endregion
}
