/*
 * Most tokens are private aliases that each copy one of six c_2 roles. The error chain (disabled
 * and hover containers, label, trailing) resolves to Error. The content chains for disabled, hover
 * and focus resolve to OnError. Pressed content, disabled outline and selected content resolve to
 * Primary. Outline, selected container and selected outline resolve to OnPrimary. The icon,
 * leading and both label chains resolve to OnSurface.
 */
package app.designtokens

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import app.designtokens.c_2
import app.designtokens.h_2

/**
 * Only six members are public: containerColor, contentColor, selectedContainerColor,
 * containerSize, iconColor and onSurfaceVariantColor.
 */
internal object IconButtonTokens {
    private val verticalPadding = 18.0.dp
    private val cornerShape = RoundedCornerShape(2.0.dp)
    private val horizontalPadding = 18.0.dp
    private val iconSize = 18.0.dp
    val containerColor = c_2.Primary
    val contentColor = c_2.OnSurface
    private val elevation = 0.0.dp
    private val surfaceColor = c_2.Surface
    private val errorColor = c_2.Error
    private val disabledErrorColor = errorColor
    private val onErrorColor = c_2.OnError
    private val dragOffset = 0.0.dp
    private val disabledContainerColor = disabledErrorColor
    private val disabledContentColor = onErrorColor
    private val focusOffset = 0.0.dp
    private val hoverContentColor = disabledContentColor
    private val hoverContainerColor = disabledContainerColor
    private val focusContentColor = hoverContentColor
    private val focusOutlineWidth = 0.0.dp
    private val pressedContentColor = containerColor
    private val pressedContainerColor = c_2.OnPrimary
    private val hoverOutlineWidth = 0.0.dp
    private val disabledOutlineColor = pressedContentColor
    private val outlineColor = pressedContainerColor
    private val pressedOffset = 0.0.dp
    /**
     * This goes through outlineColor and pressedContainerColor, so it resolves to c_2.OnPrimary.
     */
    val selectedContainerColor = outlineColor
    private val dragElevation = 0.0.dp
    private val selectedContentColor = disabledOutlineColor
    private val selectedOutlineColor = selectedContainerColor
    private val borderWidth = 0.0.dp
    private val shape = h_2.CornerFull
    val containerSize = 40.0.dp
    /**
     * The leading, trailing-label and leading-label colors below copy this value, so all of them
     * are c_2.OnSurface.
     */
    val iconColor = contentColor
    private val iconGap = 2.0.dp
    private val labelColor = hoverContainerColor
    private val labelGap = 2.0.dp
    private val trailingColor = labelColor
    private val trailingGap = 2.0.dp
    private val trailingIconColor = trailingColor
    private val trailingIconContainerColor = trailingIconColor
    private val trailingIconGap = 2.0.dp
    private val leadingColor = iconColor
    private val leadingGap = 2.0.dp
    private val trailingLabelColor = leadingColor
    private val trailingLabelGap = 2.0.dp
    val onSurfaceVariantColor = c_2.OnSurfaceVariant
    private val leadingIconGap = 2.0.dp
    private val leadingLabelColor = trailingLabelColor
    private val leadingLabelGap = 2.0.dp
}
