/*
 * Gathers helpers for views, screen-size classes, the soft keyboard, phone number text,
 * required-field labels, shadow backgrounds and dialog window sizing. Each helper reads what it
 * needs from the Context, View or Activity passed in and keeps no state of its own, so calls can
 * come in any order. formatPhoneWithCountryCode chooses between normalizePhoneNumber and
 * formatPhoneNumber. applyDialogWindowStyle reads the activity's manifest theme and, for dialog
 * themes, sizes the window from intent extras and display metrics.
 */
package app.ui3

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.IBinder
import android.telephony.PhoneNumberUtils
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import app.resources7.AppResourceIds
import app.resources7.ColorResources
import app.resources7.DimenIds
import app.resources7.DrawableResources
import app.resources7.ResourceIds
import com.dalvoza.core.ui.rewrite.DialogDimensions
import java.util.regex.Pattern

object UiUtils {
    /**
     * GONE also drops the view from layout, while the INVISIBLE variant below keeps the space it
     * takes.
     */
    @JvmStatic
    fun View.setVisibleOrGone(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }
    @JvmStatic
    fun View.setVisibleOrInvisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
    @JvmStatic
    fun Context.isMediumScreen(): Boolean {
        val configuration = resources.configuration
        return configuration.screenWidthDp > 600 && configuration.screenWidthDp < 1280
    }
    @JvmStatic
    fun Context.isLargeScreen(): Boolean {
        val configuration = resources.configuration
        return configuration.screenWidthDp >= 1280
    }
    /**
     * Any width not medium or large, so every width up to and including 600 dp.
     */
    @JvmStatic
    fun Context.isSmallScreen() = !isMediumScreen() && !isLargeScreen()

    /**
     * Multiplies by densityDpi / 160; a value of 10 on a 480 dpi screen gives 30.
     */
    fun scaleByDensity(context: Context, value: Float): Float {
        return value * (context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
    }

    /**
     * Nothing happens when the activity is null or no view has focus, because the window token
     * comes from the focused view.
     */
    fun hideKeyboard(activity: Activity?) {
        activity?.currentFocus?.let { v->
            activity.hideSoftInput(v.windowToken)
        }
    }

    /**
     * A null receiver, or a service that is not an InputMethodManager, makes this a no-op; flags
     * are 0.
     */
    fun Context?.hideSoftInput(windowToken: IBinder) {
        this?.let { context ->
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                windowToken,
                0
            )
        }
    }

    /**
     * Formats with US rules; if formatting throws, the input is returned unchanged.
     */
    fun formatPhoneNumber(phoneNumber: String): String {
        var number = phoneNumber
        try {
            number = PhoneNumberUtils.formatNumber(phoneNumber, "US")
        } catch (e: Exception) {
            /* Pass */
        }

        return number
    }


    /**
     * Adds a leading "+" when missing, then looks at the first run of digits in the code. Only
     * when that run is exactly "1" does the number get US formatting; any other code, e.g. "44",
     * only normalizes it, giving "+44 " plus the bare digits. A code with no digits also takes the
     * formatting path.
     */
    fun formatPhoneWithCountryCode(countryCode: String, number: String): String {
        var validCountryCode = countryCode
        if (!countryCode.startsWith("+")) {
            validCountryCode = "+$countryCode"
        }

        val pat = Pattern.compile("\\d+")
        val match = pat.matcher(validCountryCode)

        return if (match.find() && match.group() != "1") {
            String.format("%s %s", validCountryCode, normalizePhoneNumber(number))

        }
        else {
            String.format("%s %s", validCountryCode, formatPhoneNumber(number))
        }
    }

    /**
     * bgColor and shadowColor_res are color resource ids, radius_res and max_shadow_res dimension
     * resource ids. The result is a rounded shape painted with a shadow layer, wrapped in a
     * LayerDrawable that is inset from the top.
     */
    fun createShadowDrawable(
        view: View,
        bgColor: Int,
        radius_res: Int,
        shadowColor_res: Int,
        max_shadow_res: Int,
        gravity: Int
    ): Drawable {
        val radius = view.context.resources.getDimension(radius_res)
        val max_shadow = view.context.resources.getDimension(max_shadow_res).toInt()
        val color_shadow = ContextCompat.getColor(view.context, shadowColor_res)
        val color = ContextCompat.getColor(view.context, bgColor)
        // shape
        val radius_arr = FloatArray(8)
        for (i in radius_arr.indices) radius_arr[i] = radius
        val x: Int
        val y: Int
        val rect = Rect()
        // Gravity picks the shadow offset and padding: with max_shadow 9, CENTER gives x 0 and
        // bottom padding 9, TOP gives x -3 and bottom padding 0, any other value gives x 3 and
        // bottom padding 18.
        when (gravity) {
            Gravity.CENTER -> {
                x = 0
                y = max_shadow
                rect.left = 0 // space between left bound and the shadow
                rect.right = 0 // space between right bound and the shadow
                rect.top = max_shadow
                rect.bottom = y
            }
            Gravity.TOP -> {
                // Integer division truncates toward zero, so max_shadow 10 also gives -3.
                x = max_shadow * -1 / 3
                y = 0
                rect.left = 0 // space between left bound and the shadow
                rect.right = 0 // space between right bound and the shadow
                rect.top = max_shadow
                rect.bottom = 0
            }
            else -> {
                x = max_shadow / 3
                y = max_shadow * 2
                rect.left = 0 // space between left bound and the shadow
                rect.right = 0 // space between right bound and the shadow
                rect.top = max_shadow
                rect.bottom = y
            }
        }
        val shape = ShapeDrawable()
        // add shadow to the shape
        shape.setPadding(rect)
        shape.paint.color = color
        // x is passed as the vertical shadow offset, so TOP casts the shadow upward; the blur is a
        // third of the corner radius, and y only feeds the bottom padding.
        shape.paint.setShadowLayer(radius / 3, 0f, x.toFloat(), color_shadow)
        shape.shape = RoundRectShape(radius_arr, null, null)

        val layer = LayerDrawable(arrayOf<Drawable>(shape))
        // Top inset is max_shadow divided by 1.5 and truncated, e.g. 9 gives 6.
        layer.setLayerInset(0, 0, (max_shadow / 1.5).toInt(), 0, 0)
        return layer
    }

    /**
     * A null or empty label becomes just "*". The red span always covers the last character, which
     * is the appended asterisk unless the label already began with "*", in which case nothing is
     * appended.
     */
    fun buildRequiredLabel(labelText: String?, context: Context): Spannable {
        val ssb: SpannableStringBuilder
        val labelStartsWithAsterisk: Boolean = (labelText?.getOrNull(0) == '*')
        ssb = SpannableStringBuilder(labelText ?: "")
        if(!labelStartsWithAsterisk) {
            ssb.append(SpannableString("*"))
        }
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, ColorResources.ds_red)),
            ssb.length - 1,
            ssb.length,
            0
        )
        return ssb
    }

    fun normalizePhoneNumber(phoneNumber: String): String {
        return PhoneNumberUtils.normalizeNumber(phoneNumber)
    }

    /**
     * Dimension resources are converted to whole pixels; if the dialog has no window yet, nothing
     * is set.
     */
    fun Context.setDialogSize(dialog: Dialog, dialogDimensions: DialogDimensions) {
        dialog.window?.setLayout(
            resources.getDimensionPixelSize(dialogDimensions.widthRes),
            resources.getDimensionPixelSize(dialogDimensions.heightRes)
        )
    }

    /**
     * Does nothing for a null activity or a theme that matches neither group in the condition
     * below.
     */
    fun applyDialogWindowStyle(activity: Activity?) {
        activity?.let {
            try {
                val applicationContext = it.applicationContext
                val info = applicationContext.packageManager.getActivityInfo(it.componentName, 0)
                val styleResId = info.themeResource
                // Dialog-when-large themes only on large screens; dialog themes always
                if (applicationContext.resources.getBoolean(ResourceIds.isLarge) && (styleResId == AppResourceIds.Theme_DocuSign_DialogWhenLarge || styleResId == AppResourceIds.Theme_DocuSign_DialogWhenLarge_BlueActionBar || styleResId == AppResourceIds.Theme_DocuSign_DialogWhenLarge_NoActionBar || styleResId == AppResourceIds.Theme_DocuSign_DialogWhenLarge_NoActionBar_LightStatusNavBar) || (styleResId == AppResourceIds.Theme_DocuSign_DialogWithActionBar || styleResId == AppResourceIds.Theme_DocuSign_DialogWithNoActionBar || styleResId == AppResourceIds.Theme_DocuSign_DialogWithActionBarFixedSize)
                ) {
                    // Display metrics give both the screen pixels and the density used to convert
                    // the dp values below.
                    val display = DisplayMetrics()
                    it.windowManager.defaultDisplay.getMetrics(display)
                    val deviceWidthPx = display.widthPixels

                    // 40 dp margin and 640 dp target width, turned into pixels at the display
                    // density.
                    val pxMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, display).toInt()
                    val pxDesiredDialogWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 640f, display).toInt()
                    val lp = it.window?.attributes
                    val intent = it.intent
                    // Height order: a positive forceOverrideHeight extra wins; otherwise the
                    // fixed-size theme gets screen height minus two margins and every other theme
                    // wraps its content.
                    val height = intent.getIntExtra("forceOverrideHeight", 0)
                    if (height > 0) {
                        lp?.height = height
                    } else {
                        lp?.height = if (styleResId == AppResourceIds.Theme_DocuSign_DialogWithActionBarFixedSize) (display.heightPixels - pxMargin * 2) else WindowManager.LayoutParams.WRAP_CONTENT
                    }
                    // Width order: a positive forceOverrideWidth extra, then the
                    // forceOverrideDialogWidth flag with config_dialogMaxWidth, then 640 dp. At
                    // density 2 that is 1280 px, and with an 80 px margin on a 1080 px screen 1360
                    // exceeds 1080, so the width becomes 1000 px.
                    val overrideWidth = intent.getIntExtra("forceOverrideWidth", 0)
                    if (overrideWidth > 0) {
                        lp?.width = overrideWidth
                    } else {
                        if (intent.getBooleanExtra("forceOverrideDialogWidth", false)) {
                            lp?.width = applicationContext.resources.getDimension(DimenIds.config_dialogMaxWidth).toInt()
                        } else {
                            lp?.width = if ((pxDesiredDialogWidth + pxMargin > deviceWidthPx)) (deviceWidthPx - pxMargin) else pxDesiredDialogWidth
                        }
                    }
                    lp?.alpha = 1.0f
                    lp?.dimAmount = 0.5f
                    // Window attributes are only applied once the edited params are assigned back
                    // to the window.
                    it.window?.attributes = lp
                    it.window?.setBackgroundDrawable(ContextCompat.getDrawable(it, DrawableResources.bg_rounded_dialog))
                    it.windowManager.defaultDisplay.getMetrics(display)
                }
            } catch (t: Throwable) {
            }
        }
    }
}
