/*
 * Holds radio buttons sharing a group name, plus shared focus and error flags. The enabled member
 * is found by scanning the list; the first match wins.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

internal class RadioButtonGroup(val groupName: String, var focused: Boolean, var error: Boolean) {
    var radioButtonList = mutableListOf<RadioButtonAnnotation>()

    fun add(radioButton: RadioButtonAnnotation) {
        radioButtonList.add(radioButton)
    }

    val enabledRadioButton: RadioButtonAnnotation?
        get() = radioButtonList.find { it.isEnabled }
}
