/*
 * Defines the fixed set of visual styles for a message, each bundling a background color, an icon,
 * a close icon and two font colors as resource integers from ColorResources and DrawableResources.
 * Because the class is sealed and its only subclasses are the five objects below, a when over a
 * MessageStyle can be exhaustive without an else branch.
 */
package app.analytics2

import app.resources7.ColorResources
import app.resources7.DrawableResources

sealed class MessageStyle(private val messageBgColor: Int, val icon: Int, val closeIcon: Int, val emphasisFontColor: Int, val defaultFontColor: Int) {

    /**
     * Exposes the private constructor color read-only under this name; it returns the constructor
     * argument unchanged.
     */
    val backgroundColor
        get() = messageBgColor

    /**
     * NEUTRAL is the only style that uses the white close icon and the inverse font color for both
     * emphasized and default text.
     */
    data object NEUTRAL: MessageStyle(
        ColorResources.message_bg_color_emphasis,
        DrawableResources.ic_info_inverse,
        DrawableResources.ic_close_white,
        ColorResources.font_color_inverse,
        ColorResources.font_color_inverse
    )

    data object PROMO: MessageStyle(
        ColorResources.message_bg_color_promo,
        DrawableResources.ic_promo,
        DrawableResources.ic_close_default,
        ColorResources.font_color_accent_emphasis,
        ColorResources.font_color_default
    )

    data object ERROR: MessageStyle(
        ColorResources.message_bg_color_error,
        DrawableResources.ic_status_error,
        DrawableResources.ic_close_default,
        ColorResources.font_color_error_emphasis,
        ColorResources.font_color_default
    )

    data object SUCCESS: MessageStyle(
        ColorResources.message_bg_color_success,
        DrawableResources.ic_info_success,
        DrawableResources.ic_close_default,
        ColorResources.font_color_success_emphasis,
        ColorResources.font_color_default
    )

    data object WARNING: MessageStyle(
        ColorResources.message_bg_color_warning,
        DrawableResources.ic_status_warning,
        DrawableResources.ic_close_default,
        ColorResources.font_color_warning_emphasis,
        ColorResources.font_color_default
    )
}
