/*
 * Composable building blocks that draw centered text, a full-width button and a checkbox row from
 * shared dimension, color and font resources. Three text composables differ only in font, weight,
 * line height and default color. InkPrimaryButtonInverse reads pressed and focus state from the
 * caller's interaction source, picks a container color and focus ring, then hands everything to
 * InkButtonInverse. InkButtonInverse throttles clicks and lays out an optional icon and a label.
 * The same interaction source must reach both functions so the state being read is the one the
 * Button reports into.
 */
package ui.snackbar

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui3.ThrottledAction
import app.ui3.withTestTag
import app.resources7.ColorResources
import app.resources7.DimenIds
import app.resources7.FontResources
import core.ui.compose.DSColor

/**
 * Centered title in the semibold font; the numeric value of each dimension resource is reused as
 * sp, so a dimension of 18 gives an 18.sp size.
 */
@Composable
fun InkTextTitle(
    modifier: Modifier,
    @StringRes textId: Int,
    @ColorRes textColor: Int = ColorResources.ds_primary_text,
) =
    Text(
        text = stringResource(id = textId),
        modifier = modifier,
        color = colorResource(id = textColor),
        fontSize = dimensionResource(id = DimenIds.docusign_ink_text_title_text_size).value.sp,
        fontFamily = FontFamily(Font(FontResources.ds_indigo_semibold)),
        lineHeight = dimensionResource(id = DimenIds.docusign_ink_text_title_line_height).value.sp,
        textAlign = TextAlign.Center,
    )

/**
 * Centered body text in the regular style font, with the default font color unless a color
 * resource is passed.
 */
@Composable
fun InkTextBody2(
    modifier: Modifier,
    @StringRes textId: Int,
    @ColorRes textColor: Int = ColorResources.font_color_default
) =
    Text(
        text = stringResource(id = textId),
        modifier = modifier,
        color = colorResource(id = textColor),
        fontSize = dimensionResource(id = DimenIds.docusign_ink_text_body2_text_size).value.sp,
        fontFamily = FontFamily(Font(FontResources.ds_indigo_style)),
        lineHeight = dimensionResource(id = DimenIds.docusign_ink_text_body2_line_height).value.sp,
        textAlign = TextAlign.Center,
    )

/**
 * Shares the body2 text size but uses the bold font file, FontWeight.Bold and its own line height
 * resource.
 */
@Composable
fun InkTextBody2Bold(
    modifier: Modifier,
    @StringRes textId: Int,
    @ColorRes textColor: Int = ColorResources.font_color_default
) =
    Text(
        text = stringResource(id = textId),
        modifier = modifier,
        color = colorResource(id = textColor),
        fontSize = dimensionResource(id = DimenIds.docusign_ink_text_body2_text_size).value.sp,
        fontFamily = FontFamily(Font(FontResources.ds_indigo_bold)),
        lineHeight =
            dimensionResource(id = DimenIds.docusign_ink_text_body2_bold_line_height).value.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
    )

/**
 * Inverse-colored button whose look follows the caller's interaction source; icon and test tag are
 * optional and are passed through unchanged.
 */
@Composable
fun InkPrimaryButtonInverse(
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
    @StringRes textId: Int,
    testTag: String? = null,
    @DrawableRes icon: Int? = null,
) {
    // Both reads are Compose state, so a press or focus change recomposes this function and
    // recalculates the modifier and colors below.
    val pressedState = interactionSource.collectIsPressedAsState()
    val focusedState = interactionSource.collectIsFocusedAsState()
    var focusModifier: Modifier = modifier
    // When focused, the caller's modifier gets a background and border in the button's corner
    // radius, followed by 5 dp padding. Because the padding comes after the border, the button is
    // inset and the ring shows around it with a 5 dp gap.
    if (focusedState.value) {
        val cornerRadius = dimensionResource(id = DimenIds.widget_docusign_button_corner_radius).value.dp
        focusModifier = focusModifier
            .background(
                colorResource(id = ColorResources.bg_color_default),
                shape = RoundedCornerShape(cornerRadius),
            )
            .border(
                width = dimensionResource(id = DimenIds.widget_docusign_button_focused_stroke_width).value.dp,
                color = colorResource(id = ColorResources.ds_button_focused_stroke),
                shape = RoundedCornerShape(cornerRadius),
            )
            .padding(PaddingValues(5.dp))
    }

    val buttonColors = ButtonColors(
        containerColor = colorResource(
            id = when {
                // Focus is checked first, so a button that is both focused and pressed shows the
                // focused color.
                focusedState.value -> ColorResources.button_color_inverse_focussed
                pressedState.value -> ColorResources.button_color_inverse_pressed
                else -> ColorResources.button_color_inverse
            }
        ),
        contentColor = colorResource(id = ColorResources.bg_color_default),
        disabledContentColor = colorResource(id = ColorResources.button_color_primary_disabled),
        disabledContainerColor = colorResource(id = ColorResources.button_color_primary_disabled),
    )
    // The same interaction source goes to the Button, which emits the press and focus events read
    // above.
    InkButtonInverse(
        modifier = focusModifier,
        interactionSource = interactionSource,
        colors = buttonColors,
        onClick = onClick,
        textId = textId,
        testTag = testTag,
        icon = icon,
    )
}

/**
 * The default colors apply only when the caller gives none; InkPrimaryButtonInverse always passes
 * its own.
 */
@Composable
fun InkButtonInverse(
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource,
    colors: ButtonColors = ButtonColors(
        containerColor = colorResource(id = ColorResources.button_color_primary),
        contentColor = colorResource(id = ColorResources.bg_color_default),
        disabledContainerColor = colorResource(id = ColorResources.bg_color_default),
        disabledContentColor = colorResource(id = ColorResources.button_color_primary),
    ),
    onClick: () -> Unit,
    @StringRes textId: Int,
    testTag: String?,
    @DrawableRes icon: Int?,
) {
    // Time of the last accepted click, used to throttle onClick with a 1000 ms interval
    val runAction = remember { mutableLongStateOf(0L) }
    // The timestamp is remembered, so it survives recomposition even though this wrapper is
    // rebuilt on every pass.
    val throttledAction = ThrottledAction(runAction, 1000L, onClick)
    // The button always fills the available width and is never shown as disabled, because enabled
    // is fixed to true. The button's own padding therefore comes only from the horizontal and
    // vertical dimension resources.
    Button(
        onClick = throttledAction,
        modifier = modifier
            .defaultMinSize(
                minHeight = dimensionResource(
                    id =
                    DimenIds.widget_docusign_button_min_height
                ).value.dp
            )
            .fillMaxWidth(),
        enabled = true,
        shape = RoundedCornerShape(
            dimensionResource(id = DimenIds.widget_docusign_button_corner_radius).value.dp
        ),
        colors = colors,
        border = null,
        contentPadding = PaddingValues(
            horizontal = dimensionResource(id = DimenIds.widget_docusign_button_horizontal_padding).value.dp,
            vertical = dimensionResource(id = DimenIds.widget_docusign_button_vertical_padding).value.dp,
        ),
        interactionSource = interactionSource,
    ) {
        // A null icon skips the image, leaving only the label. When an icon is present it is
        // decorative, with no content description and 2 dp of space before the text.
        if (icon != null) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.padding(end = 2.dp)
            )
        }
        // The test tag goes on the label only, and only if it is non-null. The explicit
        // font_color_default color replaces the contentColor from the colors argument.
        Text(
            text = stringResource(id = textId),
            modifier = testTag?.let { Modifier.withTestTag(it) } ?: Modifier,
            color = colorResource(id = ColorResources.font_color_default),
            fontSize =
                dimensionResource(id = DimenIds.widget_docusign_button_text_size).value.sp,
            fontFamily = FontFamily(Font(FontResources.ds_indigo_medium)),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Checkbox with a text label in one row that toggles as a unit. A null onCheckedChange falls back
 * to a remembered no-op, so the row stays toggleable but clicks change nothing. The displayed
 * state comes only from isChecked, so the caller must update it.
 */
@Composable
fun InkCheckBox(
    modifier: Modifier,
    @StringRes changesDialogCheckBoxTextId: Int,
    @ColorRes changesDialogCheckBoxTextColor: Int = ColorResources.font_color_default,
    isChecked: Boolean,
    isEnabled: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    checkBoxTag: String = "check_box",
    checkBoxTextTag: String = "check_box_text",
) {
    // The whole row handles toggling; the checkbox itself has no click handler.
    Row(
        modifier = Modifier
            .toggleable(
                value = isChecked,
                enabled = isEnabled,
                role = Role.Checkbox,
                onValueChange = onCheckedChange ?: remember { { _: Boolean -> } },
            )
            .withTestTag(tag = checkBoxTag),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null onCheckedChange leaves the row's toggleable as the only click target. The
        // modifier parameter is applied to the checkbox alone, not to the row.
        Checkbox(
            checked = isChecked,
            enabled = isEnabled,
            onCheckedChange = null,
            colors = DSColor.getDSCheckBoxColors(),
            modifier = modifier,
        )
        // Fixed 6 dp gap between the box and its label.
        Spacer(modifier = Modifier.width(6.dp))
        // The label reuses the body2 style, so it is centered and takes the color passed to this
        // checkbox.
        InkTextBody2(
            modifier = Modifier.withTestTag(tag = checkBoxTextTag),
            textId = changesDialogCheckBoxTextId,
            textColor = changesDialogCheckBoxTextColor,
        )
    }
}
