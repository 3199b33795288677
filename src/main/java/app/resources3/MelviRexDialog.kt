/*
 * Shows a dark card offering to add fields. A close icon sits in the top-end corner over a column
 * that holds a headline, a summary sentence with an underlined link span and an add button.
 * MelviRexDialogView wraps MelviRexDialogContent in a rounded Surface. User actions leave the
 * content only through its three callbacks. Its own state is limited to focus flags and the last
 * link-tap time, and the focus flags switch the close icon and the link span to a gray background.
 */
package app.resources3

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import components.ResourceButton
import components.ResourceText
import app.ui3.withTestTag

/**
 * The caller's modifier is reused on the outer column, the inner column and the summary text, so
 * any size or padding it carries applies at each of those levels.
 */
@Composable
fun MelviRexDialogContent(
    modifier: Modifier = Modifier,
    addFieldsClick: () -> Unit,
    addFieldsDismiss: () -> Unit,
    privacyLinkClicked: () -> Unit,
) {
    // Set from the IconButton's focus callback and read only to pick the icon background, so focus
    // changes recompose the icon.
    var closeButtonFocused by remember { mutableStateOf(false) }
    // Shared with the focusable modifier on the summary text, so focus events from that text
    // become the state read below.
    val privacyInteractionSource = remember { MutableInteractionSource() }
    // Drives both the gray highlight in the annotated string and whether the text's clickable
    // modifier is enabled.
    val privacyTextFocused by privacyInteractionSource.collectIsFocusedAsState()

    // The Box lets the close button align to its top-end corner independently of the column's
    // layout.
    Box {
        IconButton(
            onClick = { addFieldsDismiss() },
            modifier = Modifier
                .semantics(mergeDescendants = true) {}
                .padding(vertical = 12.dp, horizontal = 12.dp)
                .minimumInteractiveComponentSize()
                .onFocusChanged {
                    // hasFocus also covers focus held by a child, so focus anywhere inside the
                    // button turns the highlight on.
                    closeButtonFocused = it.hasFocus || it.isFocused
                }
                .align(Alignment.TopEnd)
                .withTestTag("auto_tagging_image_bottom_cancel"),
            enabled = true,
        ) {
            // The icon is made non-focusable so focus stops on the surrounding IconButton rather
            // than adding a second stop.
            Icon(
                imageVector = Icons.Filled.Close,
                tint = colorResource(R.color.white),
                modifier = Modifier
                    .background(
                        if (closeButtonFocused) {
                            colorResource(R.color.tools_gray)
                        } else {
                            colorResource(R.color.inkColorPrimary)
                        }
                    )
                    .focusable(enabled = false),
                contentDescription = stringResource(R.string.General_Close),
            )
        }

        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp, horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                ResourceText(
                    modifier
                        .padding(vertical = 12.dp, horizontal = 24.dp)
                        .withTestTag("auto_tagging_head_text"),
                    R.string.auto_tagging_head_text_with_auto_tagging,
                    R.color.white,
                )
            }

            val aiAtDocusign = stringResource(R.string.ai_at_docusign)
            // The link string is inserted as a format argument, so its position in the result is
            // only found later with indexOf.
            val summaryInfo = stringResource(R.string.ai_summary_info, aiAtDocusign)
            val privacyText = buildAnnotatedString {
                append(summaryInfo)
                addStyle(
                    SpanStyle(
                        color = colorResource(R.color.font_color_white),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.ds_indigo_style)),
                    ),
                    0,
                    summaryInfo.length,
                )
                // The underline runs from the first occurrence of the link string to the end of
                // the sentence. For example, with a 13-character sentence whose link starts at
                // index 9, characters 9 to 12 are underlined.
                addStyle(
                    SpanStyle(textDecoration = TextDecoration.Underline),
                    summaryInfo.indexOf(aiAtDocusign),
                    summaryInfo.length,
                )
                // Because privacyTextFocused is read here, the string is rebuilt on each focus
                // change, adding or dropping the gray background.
                if (privacyTextFocused) {
                    addStyle(
                        SpanStyle(background = colorResource(R.color.tools_gray)),
                        summaryInfo.indexOf(aiAtDocusign),
                        summaryInfo.length,
                    )
                }
                // Tag and value are both the link string; onClick only checks whether any
                // annotation covers the tapped offset, so taps outside that range do nothing.
                addStringAnnotation(
                    aiAtDocusign,
                    aiAtDocusign,
                    summaryInfo.indexOf(aiAtDocusign),
                    summaryInfo.length,
                )
            }

            // Remembered so the timestamp survives recomposition; it starts at zero and is shared
            // by every tap on the link range.
            val lastClickTime = remember { mutableLongStateOf(0L) }
            ClickableText(
                text = privacyText,
                modifier = modifier
                    .withTestTag("auto_tagging_privacy_text")
                    .focusable(interactionSource = privacyInteractionSource)
                    .clickable(enabled = privacyTextFocused) {
                        privacyLinkClicked()
                    },
                onClick = { offset ->
                    if (privacyText.getStringAnnotations(offset, offset).firstOrNull() != null) {
                        // Ignore repeated taps within one second
                        val currentTime = SystemClock.uptimeMillis()
                        // The time is stored even when a tap is ignored. For example, taps at
                        // 5000, 5600 and 6200 ms fire only at 5000, because each later gap is 600
                        // ms.
                        if (currentTime - lastClickTime.longValue > 1000L) {
                            privacyLinkClicked()
                        }
                        lastClickTime.longValue = currentTime
                    }
                },
                style = TextStyle(textAlign = TextAlign.Center),
            )

            Spacer(modifier = Modifier.height(20.dp))
            // Remembered so the button keeps the same interaction source across recompositions.
            val addButtonInteractionSource = remember { MutableInteractionSource() }
            ResourceButton(
                Modifier.withTestTag("auto_tagging_add_button"),
                addButtonInteractionSource,
                { addFieldsClick() },
                R.string.auto_tagging_button_text,
                "auto_tagging_add_button_text",
                R.style.iris_small,
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

/**
 * The caller's modifier sizes the Surface, while the content gets a fresh Modifier, so outer
 * sizing is not repeated inside the card.
 */
@Composable
fun MelviRexDialogView(
    modifier: Modifier = Modifier,
    addFieldsClick: () -> Unit,
    addFieldsDismiss: () -> Unit,
    privacyLinkClicked: () -> Unit,
) {
    // The Surface color matches the close icon's unfocused background, so the icon blends into the
    // card until it gains focus.
    Surface(
        color = colorResource(R.color.inkColorPrimary),
        shape = RoundedCornerShape(8.dp),
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        MelviRexDialogContent(
            modifier = Modifier,
            addFieldsClick = addFieldsClick,
            addFieldsDismiss = addFieldsDismiss,
            privacyLinkClicked = privacyLinkClicked,
        )
    }
}
