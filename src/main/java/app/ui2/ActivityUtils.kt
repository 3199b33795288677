/*
 * Extension helpers that an Activity calls to hide the keyboard, size windows and dialogs, build
 * external intents, request an orientation and show a progress dialog. Two helpers read the
 * boolean resource ResourceIds.isLarge: getDialogWidth picks the dialog width from it, and
 * lockOrientation does nothing when it is true. createProgressDialog builds its view in code and
 * sizes its window through getDialogWidth, so both follow the same resource.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Insets
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.resources7.ColorResources
import app.resources7.DrawableResources
import app.resources7.ResourceIds
import app.resources7.StringResourceIds
import app.ui3.UiUtils
import androidx.appcompat.content.res.AppCompatResources

fun Activity.hideKeyboard() {
    // Uses the focused view's window token; when no view has focus, a null token is passed.
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    //Find the currently focused view, so we can grab the correct window token from it.
    val view = currentFocus
    imm.hideSoftInputFromWindow(view?.windowToken, 0)
}


/**
 * Picks 420 when isLarge is true and 280 otherwise, scales it with UiUtils.scaleByDensity for this
 * activity, and truncates the result to Int.
 */
fun Activity.getDialogWidth() =
    (
            if (resources.getBoolean(ResourceIds.isLarge))
                UiUtils.scaleByDensity(this, 420f)
            else
                UiUtils.scaleByDensity(this, 280f)
            ).toInt()


fun Activity.getWindowSize(): Pair<Int, Int> {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // Returns (width, height). On API 30 and later this is the whole window bounds, system bars
    // included; older versions use the default display size.
    var size: Pair<Int, Int> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
        val insets: Insets = windowMetrics.windowInsets
            .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        val width: Int = windowMetrics.bounds.width() - insets.left - insets.right

         Pair(windowMetrics.bounds.width(), windowMetrics.bounds.height())
    } else {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
         Pair(windowManager.defaultDisplay.width, windowManager.defaultDisplay.height)
    }
    return size
}

fun Activity.createBrowserIntent(url: String?): Intent? {
    // Any Throwable raised while building or querying the intents yields null.
    return try {
        val baseIntent = Intent(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .apply { if (url != null) data = Uri.parse(url) }
        // The fixed https address is used only for the query, so the set of apps found does not
        // depend on url, even when url is null; the real url stays on baseIntent.
        val chooserIntent = Intent(baseIntent)
            .apply { data = Uri.parse("https://www.acme.example/") }
        val intents = ArrayList<Parcelable>()
        packageManager.queryIntentActivities(chooserIntent, 0).apply {
            // Drops this app from the candidates so that it never offers itself.
            removeIf { it.activityInfo.packageName == packageName }
        }.forEach { resolveInfo ->
            intents.add(Intent(baseIntent).setPackage(resolveInfo.activityInfo.packageName))
        }
        // No handler gives null and one handler gives its intent directly. With three browsers,
        // the first becomes the chooser target and the other two go in EXTRA_INITIAL_INTENTS.
        when (intents.size) {
            0 -> null
            1 -> intents[0] as Intent
            else -> Intent.createChooser(intents.removeAt(0) as Intent, this.getString(StringResourceIds.complete_action_using))
                .apply { putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray()) }
        }
    } catch (t: Throwable) {
        null
    }
}

fun Activity.openGmsInstall() {
    // Tries the store app first; if starting it throws, the web store page is opened instead, and
    // a failure there propagates to the caller.
    try {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=com.google.android.gms")
        )
        startActivity(intent)
    } catch (throwable: Throwable) {
        // If the Play Store app is not available, open the web browser
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")
        )
        startActivity(intent)
    }
}

fun Activity.lockOrientation(targetOrientation: Int) {
    // Only runs when isLarge is false; otherwise the requested orientation is left as it was.
    if(!resources.getBoolean(ResourceIds.isLarge)) {
        if (resources.configuration.orientation == targetOrientation) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            when (targetOrientation) {
                Configuration.ORIENTATION_PORTRAIT -> requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                Configuration.ORIENTATION_LANDSCAPE -> requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}

// TODO: Migrate to XMLs
fun Activity.createProgressDialog(context: Context, @StringRes stringResource: Int): AlertDialog {
    val layoutParam = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    // This same layoutParam instance is later set on both the container and the progress bar, so
    // its margins and gravity apply to each.
    layoutParam.gravity = Gravity.LEFT
    val offset = 50
    layoutParam.setMargins(offset, 10, offset, 10)

    val llPadding = 50
    val ll = LinearLayout(context)
    ll.orientation = LinearLayout.HORIZONTAL
    ll.setPadding(llPadding, llPadding, llPadding, llPadding)
    ll.gravity = Gravity.LEFT
    ll.layoutParams = layoutParam

    val progressBar = ProgressBar(context)
    progressBar.isIndeterminate = true
    progressBar.indeterminateDrawable =
        AppCompatResources.getDrawable(context, DrawableResources.ds_progress)
    progressBar.layoutParams = layoutParam


    val tvText = TextView(context)
    val layoutLabelParam = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    layoutLabelParam.gravity = Gravity.CENTER

    tvText.text = tvText.resources.getString(stringResource)
    tvText.setTextColor(tvText.resources.getColor(ColorResources.ds_text_light_grey))
    tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    tvText.layoutParams = layoutLabelParam

    ll.addView(progressBar)
    ll.addView(tvText)

    // The dialog's own setCancelable(false), called after create, overrides the builder's true, so
    // neither back nor an outside touch dismisses it.
    val builder = AlertDialog.Builder(context)
    builder.setCancelable(true)
    builder.setView(ll)
    val dlg = builder.create()
    dlg.setCanceledOnTouchOutside(false)
    dlg.setCancelable(false)
    val window = dlg.window
    if (window != null) {
        // Copies the window's current attributes first so that only width and height change; the
        // width comes from getDialogWidth.
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dlg.window?.attributes)
        layoutParams.width = getDialogWidth()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }
    return dlg
}
