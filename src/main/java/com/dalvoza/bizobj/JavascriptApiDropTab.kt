/*
 * Captures a tab's type, its type name and its raw location coordinates, which are null when there
 * is no location, along with four placement flags that are always set at construction.
 */
package com.dalvoza.bizobj

class JavascriptApiDropTab(
    tab: Tab, checkIfOverlap: Boolean, autoAdjustToPage: Boolean,
    noFocusAfterAdjusting: Boolean, toggleAfterPlacing: Boolean
) {
    private var type = tab.type
    private var tabType = tab.type.name
    private var clientXPercent = tab.location?.x
    private var clientYPercent = tab.location?.y
    private var checkIfOverlap: Boolean? = checkIfOverlap
    private var autoAdjustToPage: Boolean? = autoAdjustToPage
    private var noFocusAfterAdjusting: Boolean? = noFocusAfterAdjusting
    private var toggleAfterPlacing: Boolean? = toggleAfterPlacing

}
