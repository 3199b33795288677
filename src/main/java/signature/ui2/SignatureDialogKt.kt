package signature.ui2

import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import app.resources8.Dimen
import app.resources8.StringResources
import app.resources8.StyleResources
import app.resources8.ViewResourceIds
import app.ui2.getWindowSize
import com.dalvoza.signature.domain.models.SignType

/**
 * Builds the "unable to adopt" message for the passed in signType.
 *
 * @param signType - initials or signature
 */
@Suppress("ComplexCondition")
fun FragmentActivity.buildUnableToAdoptMessage(signType: SignType): String {
  // The format string takes one argument, the localized label. Every type other than INITIALS uses
  // the signature label.
  return if (signType == SignType.INITIALS) {
    String.format(
      getString(StringResources.unable_to_adopt_signature),
      getString(StringResources.Identity_initials)
    )
  } else {
    String.format(
      getString(StringResources.unable_to_adopt_signature),
      getString(StringResources.Signing_Signature)
    )
  }
}

/**
 * This function resizes signature palette dialog according to the current display and tablet mode.
 */
@Suppress("MagicNumber")
fun android.app.Dialog.resizePaletteDialog(activity: android.app.Activity) {
  val dimensionMaxWidth =
    activity.resources.getDimensionPixelSize(Dimen.draw_palette_max_width)
  val dimensionMaxHeight =
    activity.resources.getDimensionPixelSize(Dimen.draw_palette_max_height)

  // Get display metrics
  val (screenHeight, screenWidth) = activity.getWindowSize()

  var width: Int
  var height: Int

  width = dimensionMaxWidth

  // Keeps a 20 px margin. For example, a 600 px max width on a 610 px screen gives 620 > 610, so
  // the dialog goes full width.
  if (width + 20 > screenWidth) {
    // Use full size width
    width = WindowManager.LayoutParams.MATCH_PARENT
  }

  height = dimensionMaxHeight

  if (height + 20 > screenHeight) {
    // Use full height
    height = WindowManager.LayoutParams.MATCH_PARENT
  }

  // If setting is enabled to fill palette, use the full screen
  if (activity.resources.getBoolean(ViewResourceIds.fill_palette_on_screen)) {
    width = WindowManager.LayoutParams.MATCH_PARENT
    height = WindowManager.LayoutParams.MATCH_PARENT
  }

  // If there is no window yet, no size is applied.
  window?.setLayout(width, height)
}

/**
 * Applies the palette dialog style; when filling the screen, also locks landscape orientation.
 */
fun androidx.fragment.app.DialogFragment.applyDialogStyle() {
  // setStyle only takes effect if called before the dialog is created. The orientation lock is
  // never undone here.
  if (resources.getBoolean(ViewResourceIds.fill_palette_on_screen)) {
    // Also lock the activity into landscape
    setStyle(
      androidx.fragment.app.DialogFragment.STYLE_NORMAL,
      StyleResources.Theme_DocuSign_DialogWhenLarge_NoActionBar
    )
    activity?.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
  } else {
    // Keeps the current theme and only removes the title.
    setStyle(
      androidx.fragment.app.DialogFragment.STYLE_NO_TITLE,
      theme
    )
  }
}
