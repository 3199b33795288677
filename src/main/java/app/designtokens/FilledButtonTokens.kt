package app.designtokens

import androidx.compose.ui.unit.dp
import app.designtokens.c_2
import app.designtokens.h_2
import app.designtokens.l_2

/**
 * The public tokens keep zero padding, zero icon gap and zero drag offset, with a 1 dp label gap.
 * The label, icon and hover colors resolve to c_2.OnSurface. The focus, pressed, selected and
 * every private icon-state color all resolve to c_2.OnPrimary through disabledLabelColor.
 */
internal object FilledButtonTokens {
    val primaryColor = c_2.Primary
    val horizontalPadding = SpacingTokens.spacingNone
    private val containerSize = 40.0.dp
    val containerShape = h_2.CornerFull
    val labelColor = c_2.OnSurface
    val verticalPadding = SpacingTokens.spacingNone
    val iconColor = labelColor
    val iconGap = SpacingTokens.spacingNone
    private val onPrimaryColor = c_2.OnPrimary
    val labelGap = SpacingTokens.spacingXxs
    private val disabledLabelColor = onPrimaryColor
    /**
     * This is public, yet its value comes from the private disabledLabelColor chain, which makes
     * it c_2.OnPrimary.
     */
    val focusLabelColor = disabledLabelColor
    private val labelTextStyle = l_2.LabelLarge
    val dragOffset = SpacingTokens.spacingNone
    private val pressedLabelColor = focusLabelColor
    private val hoverLabelColor = iconColor
    private val selectedLabelColor = pressedLabelColor
    private val disabledIconColor = selectedLabelColor
    private val focusIconColor = disabledIconColor
    val iconSize = 18.0.dp
    private val dragIconColor = focusIconColor
}
