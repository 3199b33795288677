package components

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import app.ui3.withTestTag

/**
 * A text read from a string resource, drawn in a colour resource.
 */
@Composable
fun ResourceText(
    modifier: Modifier,
    @StringRes textRes: Int,
    @ColorRes colorRes: Int,
) {
    Text(text = stringResource(textRes), modifier = modifier, color = colorResource(colorRes))
}

/**
 * A button whose label is read from a string resource and sized by the text size of a
 * TextAppearance style; the label carries its own test tag.
 */
@Composable
fun ResourceButton(
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
    @StringRes textRes: Int,
    textTestTag: String,
    @StyleRes textAppearanceRes: Int,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // The style's android:textSize in pixels; 0 when the style sets none.
    val textSizePx = remember(textAppearanceRes) {
        val attributes = context.obtainStyledAttributes(textAppearanceRes, intArrayOf(android.R.attr.textSize))
        try {
            attributes.getDimension(0, 0f)
        } finally {
            attributes.recycle()
        }
    }
    Button(onClick = onClick, modifier = modifier, interactionSource = interactionSource) {
        Text(
            text = stringResource(textRes),
            modifier = Modifier.withTestTag(textTestTag),
            fontSize = if (textSizePx > 0f) with(density) { textSizePx.toSp() } else TextUnit.Unspecified,
        )
    }
}
