package core.ui.compose

import android.graphics.Rect
import android.view.View

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.center
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

import core.ui.R
import core.ui.components.TextBody2

import kotlin.math.roundToInt

/**
 * Compose tooltip shown in a popup next to an anchor.
 *
 * The UI represents the following:
 *          tooltip
 *              content: A lambda for the content in the tooltip for the top/bottom behavior
 *
 * @see customToolTipPopup
 */
object ToolTip {

    /**
     * Which edge of the tooltip carries the arrow. TopCenter puts the tooltip below the anchor
     * with the arrow pointing up, and BottomCenter puts it above with the arrow pointing down.
     */
    enum class ArrowAlignment {
        // To Bottom Center
        BottomCenter,

        // To Top Center
        TopCenter
    }

    /**
     * Result of calculatePopupPosition. centerPositionX is the anchor's horizontal center in
     * window pixels, and the offset y is plus or minus the anchor height.
     */
    data class TooltipPopupPosition(
        val offset: IntOffset = IntOffset(0, 0),
        val alignment: ArrowAlignment = ArrowAlignment.TopCenter,
        val centerPositionX: Float = 0f
    )

    /**
     * Places the popup horizontally so it stays inside the window. It reports the arrow tip x
     * through onArrowPositionX, measured inside the horizontal padding, which is why each branch
     * subtracts arrowHalfWidth.
     */
    class ArrowPositionProvider(
        private val alignment: Alignment,
        private val offset: IntOffset,
        private val centerPositionX: Float,
        private val arrowHalfWidth: Float,
        private val onArrowPositionX: (Float) -> Unit
    ) : PopupPositionProvider {
        override fun calculatePosition(
            anchorBounds: IntRect,
            windowSize: IntSize,
            layoutDirection: LayoutDirection,
            popupContentSize: IntSize
        ): IntOffset {
            val zero = IntOffset(0, 0)
            val anchorPosition = zero + IntOffset(anchorBounds.left, anchorBounds.top)

            // With a zero size, align returns the alignment point itself. For TopCenter and an
            // anchor 200 wide, that point is (100, 0).
            val alignmentOffset =
                alignment.align(IntSize.Zero, IntSize(anchorBounds.width, anchorBounds.height), layoutDirection)
            val popupContentOffset = alignment.align(
                IntSize.Zero,
                IntSize(popupContentSize.width, popupContentSize.height),
                layoutDirection
            )

            // Puts the popup's alignment point on the anchor's. For a popup 600 wide the point is
            // (300, 0), so x becomes anchor.left + 100 - 300.
            val position = anchorPosition + alignmentOffset - popupContentOffset

            // A positive x offset moves toward the end side, so its sign flips in right-to-left
            // layouts.
            val popupPosition =
                position + IntOffset(offset.x * if (layoutDirection == LayoutDirection.Ltr) 1 else -1, offset.y)

            // Calculate start space
            val startSpace = centerPositionX - arrowHalfWidth

            // Calculate end space
            val endSpace = windowSize.width - centerPositionX - arrowHalfWidth

            // Calculate popup needed
            val popupNeeded = popupContentSize.width

            // Calculate half of popup needed
            val halfOfPopupNeeded = popupContentSize.center.x
            // Window width less the horizontal padding on both sides of the popup.
            val availableSpace = windowSize.width - 2 * arrowHalfWidth

            // Branches are checked in order, and the first one that fits wins.
            return when {
                // Center the tooltip on the anchor
                halfOfPopupNeeded.toFloat() <= startSpace && halfOfPopupNeeded.toFloat() <= endSpace -> {
                    // Window 1080, anchor center 540, padding 42, popup 600 gives startSpace =
                    // endSpace = 498. The popup x is 240 and the arrow sits at 300 - 42 = 258.
                    onArrowPositionX(halfOfPopupNeeded.toFloat() - arrowHalfWidth)
                    IntOffset(centerPositionX.toInt() - halfOfPopupNeeded, popupPosition.y)
                }

                // Center the tooltip in the window
                popupNeeded >= availableSpace -> {
                    val centeredPosition = IntOffset(
                        windowSize.center.x - halfOfPopupNeeded,
                        popupPosition.y
                    )
                    // The anchor center converted into the popup's padded coordinates.
                    onArrowPositionX(centerPositionX - centeredPosition.x - arrowHalfWidth)
                    centeredPosition
                }

                // Start the tooltip at the anchor center
                halfOfPopupNeeded.toFloat() > endSpace -> {
                    onArrowPositionX(
                        halfOfPopupNeeded.toFloat() +
                            (halfOfPopupNeeded.toFloat() - endSpace) -
                            2 * arrowHalfWidth
                    )
                    IntOffset(centerPositionX.toInt(), popupPosition.y)
                }

                // Align the tooltip to the window start
                halfOfPopupNeeded.toFloat() > startSpace -> {
                    onArrowPositionX(centerPositionX - arrowHalfWidth)
                    IntOffset(0, popupPosition.y)
                }

                else -> {
                    onArrowPositionX(centerPositionX)
                    popupPosition
                }
            }
        }
    }

    /**
     * Tooltip container that draws an arrow at its top or bottom edge.
     *
     * @param modifier The modifier used to adjust the layout algorithm or draw decoration content
     * around the ToolTip.
     * @param arrowAlign The Alignment of the arrow in the tooltip.
     * @param arrowSize The size of the arrow in the tooltip.
     * @param elevateHalfWidth Horizontal position of the arrow tip; no arrow is drawn when it is not positive.
     * @param content The content inside the ToolTip to be displayed.
     */
    @Composable
    fun customToolTipLayout(
        modifier: Modifier = Modifier,
        arrowAlign: ArrowAlignment = ArrowAlignment.TopCenter,
        arrowSize: Dp = 8.dp,
        elevateHalfWidth: Float,
        content: @Composable () -> Unit
    ) {
        val arrowSizePx = LocalDensity.current.run { arrowSize.toPx() }
        val backgroundColor = colorResource(id = R.color.tool_tip_bg_color)

        // Custom modifier that draws the arrow behind the content
        val arrowModifier = modifier.drawBehind {
            // A position of zero or less draws no arrow. Without an anchor, calculatePopupPosition
            // yields a center of 0, so no arrow is drawn until a positive x is reported.
            if (elevateHalfWidth <= 0f) return@drawBehind
            val path = Path()

            when (arrowAlign) {
                // Draw the arrow at the top of the container
                ArrowAlignment.TopCenter -> {
                    // The triangle's base lies on the top edge with its tip arrowSizePx above it,
                    // outside the box. drawBehind does not clip it there.
                    val topStartPoint = Offset(elevateHalfWidth, 0f)

                    path.moveTo(topStartPoint.x, topStartPoint.y)

                    path.lineTo(
                        topStartPoint.x - arrowSizePx,
                        topStartPoint.y
                    )

                    path.lineTo(
                        topStartPoint.x,
                        topStartPoint.y - arrowSizePx
                    )

                    path.lineTo(
                        topStartPoint.x + arrowSizePx,
                        topStartPoint.y
                    )
                    path.lineTo(topStartPoint.x, topStartPoint.y)
                }
                // Draw the arrow at the bottom of the container
                ArrowAlignment.BottomCenter -> {
                    // Mirror of the top case, with the tip arrowSizePx below the bottom edge.
                    val bottomStartPoint = Offset(elevateHalfWidth, drawContext.size.height)

                    path.moveTo(bottomStartPoint.x, bottomStartPoint.y)

                    path.lineTo(
                        bottomStartPoint.x + arrowSizePx,
                        bottomStartPoint.y
                    )

                    path.lineTo(
                        bottomStartPoint.x,
                        bottomStartPoint.y + arrowSizePx
                    )

                    path.lineTo(
                        bottomStartPoint.x - arrowSizePx,
                        bottomStartPoint.y
                    )

                    path.lineTo(bottomStartPoint.x, bottomStartPoint.y)
                }
            }
            // Uses the same color resource as the default background, so the arrow blends into the
            // body.
            drawPath(
                path = path,
                color = backgroundColor
            )
            path.close()
        }

        // Create a layout for the tooltip
        Box(
            modifier = arrowModifier
        ) {
            content()
        }
    }

    /**
     * Displays a tooltip in a popup next to the anchor described by [anchorLayoutCoordinates].
     * The content is laid out with [customToolTipLayout].
     *
     * @param anchorLayoutCoordinates The coordinates of the anchor UI for the tooltip.
     * @param popupProperties String resource id of the tooltip text.
     * @param arrowAlign The shape of the tooltip background.
     * @param arrowBackgroundColor The background Color of the tooltip.
     * @param arrowSize The size of the arrow in the tooltip.
     * @param popupOffset Horizontal padding around the tooltip.
     * @param popupWidth The maximum width of the tooltip text.
     * @param onDismissRequest Executes when the popup requests to be dismissed.
     *
     * @see calculatePopupPosition
     *
     */
    @Composable
    fun customToolTipPopup(
        anchorLayoutCoordinates: LayoutCoordinates,
        popupProperties: Int,
        arrowAlign: Shape = RoundedCornerShape(2.dp),
        arrowBackgroundColor: Color = colorResource(id = R.color.tool_tip_bg_color),
        arrowSize: Dp = 8.dp,
        popupOffset: Dp = 16.dp,
        popupWidth: Dp = LocalConfiguration.current.screenWidthDp.dp,
        onDismissRequest: (() -> Unit)? = null
    ) {
        val rootView = LocalView.current.rootView
        val popup = calculatePopupPosition(rootView, anchorLayoutCoordinates)
        val biasAlignment = Alignment
        val density = LocalDensity.current
        val position = popup.offset
        // The popupOffset in pixels serves as both the horizontal padding and arrowHalfWidth,
        // which lets the provider convert popup x into padded x.
        val arrowHalfWidth = density.run {
            popupOffset.toPx()
        }

        // The provider writes this state during positioning, and that redraws the arrow at the
        // reported x.
        var arrowPosition by remember {
            mutableFloatStateOf(popup.centerPositionX)
        }

        val tooltipOffset: IntOffset
        val alignObj: Alignment
        // The arrow height in pixels. It pushes the popup away from the anchor so the arrow tip
        // has room, moving down for TopCenter and up for BottomCenter.
        val elevateHalfWidth = density.run {
            arrowSize.toPx().roundToInt()
        }

        when (popup.alignment) {
            ArrowAlignment.TopCenter -> {
                alignObj = biasAlignment.TopCenter
                tooltipOffset = position.copy(y = popup.offset.y + elevateHalfWidth)
            }

            ArrowAlignment.BottomCenter -> {
                alignObj = biasAlignment.BottomCenter
                tooltipOffset = position.copy(y = popup.offset.y - elevateHalfWidth)
            }
        }

        // The provider is rebuilt only when the alignment or offset changes. centerPositionX and
        // arrowHalfWidth are not keys.
        val positionProvider = remember(alignObj, tooltipOffset) {
            ArrowPositionProvider(alignObj, tooltipOffset, popup.centerPositionX, arrowHalfWidth) {
                arrowPosition = it
            }
        }
        // The back button never dismisses the tooltip. Only onDismissRequest can close it.
        Popup(
            popupPositionProvider = positionProvider,
            onDismissRequest = onDismissRequest,
            properties = PopupProperties(dismissOnBackPress = false)
        ) {
            customToolTipLayout(
                modifier = Modifier
                    .padding(horizontal = popupOffset)
                    .background(color = arrowBackgroundColor, shape = arrowAlign),
                arrowAlign = popup.alignment,
                arrowSize = arrowSize,
                elevateHalfWidth = arrowPosition
            ) {
                TextBody2(
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .padding(vertical = 8.dp)
                        .widthIn(max = popupWidth),
                    textResId = popupProperties,
                    colorResId = R.color.ds_white
                )
            }
        }
    }

    private fun calculatePopupPosition(
        view: View,
        anchorLayoutCoordinates: LayoutCoordinates?
    ): TooltipPopupPosition {
        anchorLayoutCoordinates?.let { nonNullAnchorCoordinates ->
            val rect = Rect()
            // The visible display frame leaves out areas such as system bars, so the available
            // space is measured inside it.
            view.getWindowVisibleDisplayFrame(rect)
            val bounds = nonNullAnchorCoordinates.boundsInWindow()

            val topAvailable = bounds.top - rect.top
            val bottomAvailable = rect.bottom - bounds.bottom
            // The horizontal midpoint of the anchor. Left 100 and right 300 give 200.
            val centerPositionX = bounds.right - (bounds.right - bounds.left) / 2
            val centerX = centerPositionX - rect.centerX()

            // The tooltip goes below the anchor only when there is strictly more room below. A tie
            // puts it above.
            return if (topAvailable < bottomAvailable) {
                TooltipPopupPosition(
                    centerPositionX = centerPositionX,
                    offset = IntOffset(
                        centerX.toInt(),
                        nonNullAnchorCoordinates.size.height
                    )
                )
            } else {
                TooltipPopupPosition(
                    offset = IntOffset(
                        centerX.toInt(),
                        -nonNullAnchorCoordinates.size.height
                    ),
                    alignment = ArrowAlignment.BottomCenter,
                    centerPositionX = centerPositionX
                )
            }
        }
        // A null anchor yields the default: zero offset, TopCenter and a center of 0.
        return TooltipPopupPosition()
    }
}
