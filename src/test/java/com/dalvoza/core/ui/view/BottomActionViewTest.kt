/*
 * Builds the bottom action view from an attribute set made in code and checks its three buttons.
 * The positive button is hidden by its attribute, the others are shown because nothing hides them,
 * and the negative button takes its text from its attribute. The setters then flip visibility
 * either way after construction.
 */
package com.dalvoza.core.ui.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.resources7.ViewIds
import com.dalvoza.ink.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bottom action bar reads its buttons from XML attributes; unset visibility means shown. */
@RunWith(RobolectricTestRunner::class)
class BottomActionViewTest {
    @Test
    fun attributesHideAndLabelButtonsAndSettersShowThemAgain() {
        // The view is given a Material Components light theme to inflate under.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
        // Only two attributes are set; every other button attribute is left unset, which is what
        // shows the defaults.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.positive_button_visibility, "false")
            .addAttribute(R.attr.negative_button_text, "Decline")
            .build()
        val view = BottomActionView(context, attrs)
        val positive = view.findViewById<TextView>(ViewIds.positive_button)
        val neutral = view.findViewById<TextView>(ViewIds.neutral_button)
        val negative = view.findViewById<TextView>(ViewIds.negative_button)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), listOf(positive.visibility, neutral.visibility, negative.visibility))
        assertEquals("Decline", negative.text.toString())
        // The negative button's content description is an empty string, not the label it was
        // given.
        assertEquals("", negative.contentDescription)
        // setPositiveVisibility(true) undoes the hiding set by the attribute, and
        // setNeutralVisibility(false) hides a button that was shown.
        view.setPositiveVisibility(true)
        view.setNeutralVisibility(false)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(positive.visibility, neutral.visibility))
    }
}
