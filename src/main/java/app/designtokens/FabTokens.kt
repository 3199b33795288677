/*
 * Gives the FAB a 40 dp container, a 24 dp icon and h_2.CornerFull corners. The private chains
 * resolve focus and hover to c_2.Primary, and disabled, pressed and drag to c_2.OnSurfaceVariant.
 */
package app.designtokens

import androidx.compose.ui.unit.dp
import app.designtokens.c_2
import app.designtokens.h_2

internal object FabTokens {
    private val labelColor = c_2.OnSurface
    val iconSize = 24.0.dp
    private val primaryColor = c_2.Primary
    private val iconColor = primaryColor
    private val focusColor = iconColor
    private val hoverColor = focusColor
    val containerShape = h_2.CornerFull
    val containerSize = 40.0.dp
    private val onSurfaceVariantColor = c_2.OnSurfaceVariant
    private val disabledColor = onSurfaceVariantColor
    private val pressedColor = disabledColor
    private val dragColor = pressedColor
}
