/*
 * Copies a tab's type name, document id, page number and location into private fields; the
 * coordinates are converted with toInt and stay null when the tab has no location.
 */
package com.dalvoza.bizobj

class JavaScriptApiTab(tab: Tab) {
    private var tabType = tab.type.name
    private var xPosition = tab.location?.x?.toInt()
    private var yPosition = tab.location?.y?.toInt()
    private var documentNumber = tab.documentId
    private var pageNumber = tab.pageNumber

}
