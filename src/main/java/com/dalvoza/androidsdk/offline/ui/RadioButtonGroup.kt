package com.dalvoza.androidsdk.offline.ui

/**
 * A class that represents a group of radio buttons.
 * @suppress */
internal class RadioButtonGroup(
    val groupName: String,
    var focused: Boolean,
    var error: Boolean
) {
    private var radioButtonList: MutableList<RadioButtonAnnotation> = arrayListOf()

    fun add(radioButton: RadioButtonAnnotation) {
        radioButtonList.add(radioButton)
    }

    /**
     * This is the first enabled member, or null when none is. enable() keeps at most one member
     * enabled.
     */
    val enabledRadioButton: RadioButtonAnnotation?
        get() = radioButtonList.firstOrNull {
            it.isEnabled
        }
}
