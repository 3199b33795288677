/*
 * Defines a fixed dp spacing scale from 0 to 12. Only the none and extra-small steps are public.
 */
package app.designtokens

import androidx.compose.ui.unit.dp

object SpacingTokens {
    val spacingXxs = 1.0.dp
    private val spacingXs = 3.0.dp
    private val spacingSm = 6.0.dp
    private val spacingMd = 8.0.dp
    private val spacingLg = 12.0.dp
    val spacingNone = 0.0.dp
}
