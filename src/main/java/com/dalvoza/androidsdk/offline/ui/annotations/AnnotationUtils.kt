/*
 * Maps tab types to annotation types and works out tab sizes, page rectangles, date text and input
 * limits for annotation views. A tab's own width and height are used when they are set and
 * non-zero. Otherwise per-type defaults are used, and every size is raised to a minimum.
 * getPageRect places a tab on a page by its position plus fixed offsets. setTextAnnotationFilters
 * sizes an EditText and caps its length, waiting for the first layout pass when no character count
 * is stored yet.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.graphics.Rect
import android.text.InputFilter
import android.view.ViewTreeObserver
import android.widget.EditText
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal object AnnotationUtils {
    /**
     * Lower bounds for every computed size; checkbox heights use the larger 21 instead of 11.
     */
    const val MIN_TAB_WIDTH = 21f
    const val MIN_TAB_HEIGHT = 11f
    const val MIN_CHECK_BOX_TAB_HEIGHT = 21f

    /**
     * Filled once by the init block; a tab type with no entry gives null from getAnnotationType.
     */
    private val annotationTypeMap = HashMap<DSTabType, AnnotationType>()

    /**
     * Raises the resolved height to the per-type minimum, e.g. an explicit height of 8 becomes 11
     * on a text tab and 21 on a checkbox.
     */
    private fun getTabHeight(tab: DSTab): Float {
        val originalTabHeight = getOriginalTabHeight(tab)
        val minTabHeight = if (tab.type == DSTabType.CHECKBOX) MIN_CHECK_BOX_TAB_HEIGHT else
            MIN_TAB_HEIGHT

        return if (originalTabHeight < minTabHeight) minTabHeight else originalTabHeight
    }

    private fun getTabWidth(tab: DSTab): Float {
        val originalTabWidth = getOriginalTabWidth(tab)
        return if (originalTabWidth < MIN_TAB_WIDTH) MIN_TAB_WIDTH else originalTabWidth
    }

    /**
     * This runs after the map initializer above because Kotlin runs property initializers and init
     * blocks in source order; moving it above the map declaration would find the map still null.
     */
    init {
        initAnnotationTypeMap()
    }

    private fun initAnnotationTypeMap() {
        annotationTypeMap[DSTabType.SIGNATURE] = AnnotationType.SIGNATURE
        annotationTypeMap[DSTabType.INITIALS] = AnnotationType.INITIALS
        annotationTypeMap[DSTabType.FIRST_NAME] = AnnotationType.FIRST_NAME
        annotationTypeMap[DSTabType.LAST_NAME] = AnnotationType.LAST_NAME
        annotationTypeMap[DSTabType.DATE_SIGNED] = AnnotationType.DATE_SIGNED
        annotationTypeMap[DSTabType.EMAIL_ADDRESS] = AnnotationType.EMAIL_ADDRESS
        annotationTypeMap[DSTabType.TEXT] = AnnotationType.TEXT
        annotationTypeMap[DSTabType.FULL_NAME] = AnnotationType.FULL_NAME
        annotationTypeMap[DSTabType.COMPANY] = AnnotationType.COMPANY
        annotationTypeMap[DSTabType.TITLE] = AnnotationType.TITLE
        annotationTypeMap[DSTabType.CHECKBOX] = AnnotationType.CHECKBOX
        annotationTypeMap[DSTabType.LIST] = AnnotationType.DROP_DOWN
        annotationTypeMap[DSTabType.RADIO] = AnnotationType.RADIO_BUTTON

    }

    fun getAnnotationType(tabType: DSTabType): AnnotationType? = annotationTypeMap[tabType]

    /**
     * Scale only affects SIGNATURE and INITIALS, and it is skipped when null or zero. A signature
     * with scale 0.5 gives 35 × 0.5 = 17.5, while scale 0.2 gives 7, which the final check raises
     * to 11.
     */
    internal fun getDefaultTabHeight(tab: DSTab): Float {
        var defaultTabHeight = 0f
        when (tab.type) {
            DSTabType.SIGNATURE -> {
                defaultTabHeight = 35f
                tab.scaleValue?.toFloat()?.let {
                    if (it != 0f) defaultTabHeight *= it
                }
            }
            DSTabType.INITIALS -> {
                defaultTabHeight = 38f
                tab.scaleValue?.toFloat()?.let {
                    if (it != 0f) defaultTabHeight *= it
                }
            }
            DSTabType.TEXT, DSTabType.FIRST_NAME, DSTabType.LAST_NAME, DSTabType.FULL_NAME, DSTabType.EMAIL_ADDRESS, DSTabType.COMPANY, DSTabType.TITLE, DSTabType.LIST -> {
                defaultTabHeight = 25f
            }
            // These types take 21 as their height; unlisted types keep 0 and end up at the
            // minimum.
            DSTabType.DATE_SIGNED, DSTabType.CHECKBOX, DSTabType.RADIO -> defaultTabHeight = MIN_TAB_WIDTH
            else -> {

            }
        }

        // Raises the result to 21 for checkboxes and to 11 for every other type.
        return if (defaultTabHeight < if (tab.type == DSTabType.CHECKBOX) MIN_CHECK_BOX_TAB_HEIGHT else MIN_TAB_HEIGHT) if (tab.type == DSTabType.CHECKBOX) MIN_CHECK_BOX_TAB_HEIGHT else MIN_TAB_HEIGHT else defaultTabHeight
    }

    /**
     * Follows the same pattern as the height: initials with scale 0.5 give 35 × 0.5 = 17.5, which
     * is raised to 21, and unlisted types return 21.
     */
    internal fun getDefaultTabWidth(tab: DSTab): Float {
        var result = 0f
        when (tab.type) {
            DSTabType.SIGNATURE -> {
                result = 52f
                tab.scaleValue?.toFloat()?.let {
                    if (it != 0f) result *= it
                }
            }
            DSTabType.INITIALS -> {
                result = 35f
                tab.scaleValue?.toFloat()?.let {
                    if (it != 0f) result *= it
                }
            }
            DSTabType.TEXT, DSTabType.FIRST_NAME, DSTabType.LAST_NAME, DSTabType.FULL_NAME, DSTabType.EMAIL_ADDRESS, DSTabType.COMPANY, DSTabType.TITLE, DSTabType.LIST -> {
                result = 84f
            }
            DSTabType.DATE_SIGNED -> {
                result = 260f
            }
            DSTabType.CHECKBOX, DSTabType.RADIO -> result = MIN_TAB_WIDTH
            else -> {

            }
        }
        return if (result < MIN_TAB_WIDTH) MIN_TAB_WIDTH else result
    }

    /**
     * The pattern comes from stored preferences, and the current time is formatted in the device's
     * default locale; SimpleDateFormat throws IllegalArgumentException if the stored pattern is
     * invalid.
     */
    fun getFormattedDateString(context: Context): String {
        val dataSigningFormat = DSISharedPreferences(context).getSignDateFormat()
        val simpleDataFormat = SimpleDateFormat(dataSigningFormat, Locale.getDefault())
        val calendar = Calendar.getInstance()
        return simpleDataFormat.format(calendar.time)
    }

    /**
     * A null or zero height counts as unset and falls back to the per-type default.
     */
    internal fun getOriginalTabHeight(tab: DSTab): Float =
        if (tab.height != null && tab.height != 0f) tab.height!!.toFloat() else getDefaultTabHeight(tab)

    internal fun getOriginalTabWidth(tab: DSTab): Float =
        if (tab.width != null && tab.width != 0f) tab.width!!.toFloat() else getDefaultTabWidth(tab)

    /**
     * A null position becomes 0 with no offset added; otherwise x gains 2 and y gains 8, and text
     * tabs get twice that. Example: a text tab at (100, 50) with no size gives Rect(104, 66, 188,
     * 91), using the defaults 84 wide by 25 high.
     */
    fun getPageRect(tab: DSTab, pdfDoc: DSMPDFDoc, pageIndex: Int?): Rect {
        var dx = tab.xPosition?.plus(2) ?: 0
        var dy = tab.yPosition?.plus(8) ?: 0
        val height: Int
        val width: Int
        if (tab.type === DSTabType.TEXT) {
            // Text tabs get an additional offset
            dx += 2
            dy += 8
            // Unlike getOriginalTabHeight, only null falls back to the default here; a zero height
            // or width is kept as is.
            height = (tab.height ?: getDefaultTabHeight(tab)).toInt()
            width = (tab.width ?: getDefaultTabWidth(tab)).toInt()
        } else {
            height = (tab.height ?: getDefaultTabHeight(tab)).toInt()
            width = (tab.width ?: getDefaultTabWidth(tab)).toInt()
        }
        return Rect(dx, dy, width + dx, height + dy)
    }

    fun setTextAnnotationFilters(editText: EditText, textAnnotation: TextAnnotation) {
        // Integer division, e.g. a 40 px rect with 18 px lines gives 2; anything under one line is
        // raised to 1.
        var lines = textAnnotation.annotationHolder.rect.height() / editText.lineHeight
        if (lines == 0) lines = 1
        // get text character limit. Use a default value for charLimit, if the textCharacterLimit is nil.
        val charLimit: Int = textAnnotation.annotationHolder.textCharacterLimit ?: 4000
        // Snapshot of the filters already on the view, so the length filter is appended to them
        // rather than replacing them.
        val inputFilters = editText.filters.toList()
        // Zero means no limit has been worked out yet. The work waits for a layout pass, because
        // editText.x and the view sizes only hold real values after layout.
        if (textAnnotation.maxChars == 0) {
            var maxChars = charLimit
            val viewTreeObserver: ViewTreeObserver = editText.viewTreeObserver
            val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    var width: Int = textAnnotation.annotationHolder.rect.width()
                    // Only free-width single-line fields stretch to the screen edge, less the
                    // field's x and a 10 px margin.
                    if (textAnnotation.annotationHolder.isFixedWidth != true) {
                        if (lines == 1) {
                            width = OfflineUtils.getDeviceWidth(editText.context) - editText.x.toInt() - 10
                        }
                    }
                    editText.maxWidth = width
                    editText.maxLines = lines;
                    editText.maxHeight = textAnnotation.annotationHolder.rect.height()
                    maxChars =
                        when {
                            // With existing text, the estimate comes from
                            // OfflineUtils.getMaxChars; otherwise it is derived from width and
                            // font size.
                            textAnnotation.text.isNullOrEmpty().not() -> OfflineUtils.getMaxChars(textAnnotation, editText)
                            else -> {
                                val constant = if (textAnnotation.annotationHolder.isFixedWidth == true) {
                                    1.2 / 2
                                } else 1.2
                                // Example: font size 10 and free width give 1.2 × 10 = 12 px per
                                // character, so 240 px yields 20 per line and 40 over two lines;
                                // fixed width halves the divisor to 6.
                                val charPerLine = editText.maxWidth / (constant * textAnnotation.fontSize).toInt();

                                charPerLine * lines;
                            }
                        }
                    // max chars is greater than 0
                    if (maxChars > 0) {
                        // make a minor adjustment and assign it to textAnnotation., remove the observer and we are done.
                        maxChars = minOf(maxChars, charLimit)
                        textAnnotation.maxChars = maxChars

                        val tmpFilters = ArrayList<InputFilter>()
                        tmpFilters.addAll(inputFilters)
                        tmpFilters.add(InputFilter.LengthFilter(maxChars))
                        editText.filters = tmpFilters.toTypedArray()

                        // The listener is removed only here, so a zero or negative estimate leaves
                        // it in place to retry on later layouts.
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                }
            }
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
        } else if (textAnnotation.maxChars > 0) {
            val newMaxChars: Int = minOf(textAnnotation.maxChars, charLimit);
            textAnnotation.maxChars = newMaxChars;

            val tmpFilters = ArrayList<InputFilter>()
            tmpFilters.addAll(inputFilters)
            tmpFilters.add(InputFilter.LengthFilter(newMaxChars))
            editText.filters = tmpFilters.toTypedArray()
        }
    }

}
