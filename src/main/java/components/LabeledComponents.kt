package components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.ui3.withTestTag

/**
 * The title of a form section, read from a string resource.
 */
@Composable
fun SectionTitle(
    modifier: Modifier,
    @StringRes textRes: Int,
) {
    Text(
        text = stringResource(textRes),
        modifier = modifier,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * A check box followed by its label; the box and the label each carry a test tag. A disabled box
 * ignores taps.
 */
@Composable
fun LabeledCheckbox(
    modifier: Modifier,
    @StringRes textRes: Int,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    checkboxTestTag: String,
    textTestTag: String,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.withTestTag(checkboxTestTag),
            enabled = enabled,
        )
        Text(text = stringResource(textRes), modifier = Modifier.withTestTag(textTestTag))
    }
}
