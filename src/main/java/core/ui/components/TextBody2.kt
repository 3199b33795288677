package core.ui.components

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

/**
 * Body text in the theme's second body style, read from a string resource in a color resource.
 */
@Composable
fun TextBody2(
    modifier: Modifier = Modifier,
    @StringRes textResId: Int,
    @ColorRes colorResId: Int
) =
    Text(
        text = stringResource(id = textResId),
        modifier = modifier,
        color = colorResource(id = colorResId),
        style = MaterialTheme.typography.bodyMedium,
    )
