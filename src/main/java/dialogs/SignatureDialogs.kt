package dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dalvoza.ink.R
import com.dalvoza.signature.domain.models.SignType

/**
 * The drawing dialog has no title bar; it is sized by [resizePaletteDialog].
 */
fun DialogFragment.applyDialogStyle() {
    setStyle(DialogFragment.STYLE_NO_TITLE, 0)
}

/**
 * Fits the drawing palette to the activity: the full width on a portrait phone, nine tenths of
 * the shorter side otherwise, and as high as its content.
 */
fun Dialog.resizePaletteDialog(activity: Activity) {
    val metrics = activity.resources.displayMetrics
    val width = if (metrics.widthPixels <= metrics.heightPixels) {
        ViewGroup.LayoutParams.MATCH_PARENT
    } else {
        (minOf(metrics.widthPixels, metrics.heightPixels) * 0.9f).toInt()
    }
    window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
}

/**
 * The message shown when a drawing is too small to adopt, naming what was being drawn.
 */
fun buildUnableToAdoptMessage(context: Context, signType: SignType): String {
    return context.getString(
        if (signType == SignType.INITIALS) R.string.unable_to_adopt_initials
        else R.string.unable_to_adopt_signature
    )
}
