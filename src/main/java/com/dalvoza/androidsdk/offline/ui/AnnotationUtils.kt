/*
 * Turns a DSTab into on-page annotation geometry and sets text input limits for offline signing.
 * Tab sizes come from the tab's own width and height when set, otherwise from per-type defaults.
 * getPageRect clamps these sizes to minimums, builds a PDF rectangle from them and writes the
 * clamped size back onto the tab. setTextAnnotationFilters derives a character limit for a text
 * annotation's edit field. It uses a stored maxChars directly, or, when that is zero, measures
 * during a layout pass through a global layout listener kept in this singleton's state.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.view.ViewTreeObserver
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.pdftron.pdf.PDFDoc
import com.pdftron.pdf.Page
import com.pdftron.pdf.Rect
import com.pdftron.pdf.tools.ToolManager
import com.pdftron.pdf.widget.AutoScrollEditText
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale
import kotlin.math.min

/**
 * Being an object, its map and listener field are single instances shared by every caller in the
 * process.
 */
internal object AnnotationUtils {

    /**
     * Floor for the height of every tab type except checkbox; getDefaultTabHeight and getTabHeight
     * both fall back to it.
     */
    const val MIN_TAB_HEIGHT = 11f
    const val MIN_TAB_WIDTH = 25f
    /**
     * Height floor for checkbox tabs; it is also the default height of date, radio and checkbox
     * tabs and the default width of radio and checkbox tabs.
     */
    const val MIN_CHECK_BOX_TAB_HEIGHT = 25f
    /**
     * Margin subtracted from the cropbox bound for text tabs in getPageRect and from the available
     * screen width in the auto-grow case of setTextAnnotationFilters.
     */
    const val BOX_OFFSET = 10

    /**
     * Filled once when the object is initialised; any DSTabType not listed there has no entry, so
     * getAnnotationType returns null for it.
     */
    private val annotationTypeMap = HashMap<DSTabType, AnnotationType>()
    /**
     * Holds the most recently registered layout listener so the next call to
     * setTextAnnotationFilters can unregister it before adding a new one; shared by all edit
     * fields.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        initAnnotationTypeMap()
    }

    /**
     * Initialize the mapping between [DSTabType] and [AnnotationType]
     */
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

    /**
     * Get the corresponding [AnnotationType] to the passed [DSTabType]
     * @param tabType
     */
    fun getAnnotationType(tabType: DSTabType) = annotationTypeMap[tabType]

    /**
     * Get the default tab height
     * @param dsTab
     */
    internal fun getDefaultTabHeight(dsTab: DSTab): Float {
        // Signature and initials sizes scale by scaleValue, with null or zero meaning unscaled;
        // e.g. scale 2 gives a signature height of 70, while scale 0.2 gives 7, which the clamp
        // below lifts to 11.
        return when (dsTab.type) {
            DSTabType.SIGNATURE -> {
                val scale = dsTab.scaleValue?.toFloat()
                if (scale == null || scale == 0f) {
                    35f
                } else {
                    35f * scale
                }
            }
            DSTabType.INITIALS -> {
                val scale = dsTab.scaleValue?.toFloat()
                if (scale == null || scale == 0f) {
                    38f
                } else {
                    38f * scale
                }
            }
            DSTabType.FIRST_NAME,
            DSTabType.LAST_NAME,
            DSTabType.FULL_NAME,
            DSTabType.EMAIL_ADDRESS,
            DSTabType.COMPANY,
            DSTabType.TITLE,
            DSTabType.LIST,
            DSTabType.TEXT -> 19f
            DSTabType.DATE_SIGNED,
            DSTabType.RADIO,
            DSTabType.CHECKBOX -> MIN_CHECK_BOX_TAB_HEIGHT

            else -> {
                0f
            }
        }.let {
            // Checkbox tabs clamp to 25, every other type to 11.
            if (it < if (dsTab.type == DSTabType.CHECKBOX) MIN_CHECK_BOX_TAB_HEIGHT else MIN_TAB_HEIGHT) {
                if (dsTab.type == DSTabType.CHECKBOX) MIN_CHECK_BOX_TAB_HEIGHT else MIN_TAB_HEIGHT
            } else {
                it
            }
        }
    }

    /**
     * Get the default tab width
     * @param dsTab
     */
    internal fun getDefaultTabWidth(dsTab: DSTab): Float {
        // Same scaling rule as the height; e.g. an initials tab with scale 0.5 gives 17.5, which
        // is then clamped to MIN_TAB_WIDTH, 25.
        return when (dsTab.type) {
            DSTabType.SIGNATURE -> {
                val scale = dsTab.scaleValue?.toFloat()
                if (scale == null || scale == 0f) {
                    52f
                } else {
                    52f * scale
                }
            }
            DSTabType.INITIALS -> {
                val scale = dsTab.scaleValue?.toFloat()
                if (scale == null || scale == 0f) {
                    35f
                } else {
                    35f * scale
                }
            }
            DSTabType.FIRST_NAME,
            DSTabType.LAST_NAME,
            DSTabType.FULL_NAME,
            DSTabType.EMAIL_ADDRESS,
            DSTabType.COMPANY,
            DSTabType.TITLE,
            DSTabType.LIST,
            DSTabType.TEXT -> 84f
            DSTabType.DATE_SIGNED -> 260f
            DSTabType.RADIO,
            DSTabType.CHECKBOX -> MIN_CHECK_BOX_TAB_HEIGHT

            else -> 0f
        }.let {
            // Every result, including 0 for unlisted types, ends up at least 25.
            if (it < MIN_TAB_WIDTH) MIN_TAB_WIDTH else it
        }
    }

    /**
     *
     * Create a formatted date string according to the received context
     * @param context
     * @return Formatted string.
     */
    fun getFormattedDateString(context: Context): String {
        // The pattern comes from saved preferences, and the current time is formatted in the
        // device's default locale.
        val sp = DSISharedPreferences(context)
        val calendar = GregorianCalendar.getInstance()
        val sdf = SimpleDateFormat(sp.getSignDateFormat(), Locale.getDefault())
        return sdf.format(calendar.time)
    }

    /**
     * Get the original tab height according to its type
     * @param dsTab
     * @return tab height
     */
    internal fun getOriginalTabHeight(dsTab: DSTab) =
        if (dsTab.height == 0f || dsTab.height == null) {
            // A null or zero stored height falls back to the type default; any other stored value,
            // even one below the minimum, is returned as is, and getTabHeight applies the floor.
            getDefaultTabHeight(dsTab)
        } else {
            dsTab.height!!
        }

    /**
     * Get the original tab width according to its type
     * @param dsTab
     * @return tab width
     */
    internal fun getOriginalTabWidth(dsTab: DSTab) =
        if (dsTab.width == 0f || dsTab.width == null) {
            // Same rule as the height: a null or zero width uses the type default, and any other
            // stored width passes through unclamped.
            getDefaultTabWidth(dsTab)
        } else {
            dsTab.width!!
        }

    /**
     * Creates a PDFTron page rect with the coordinates of the passed [DSTab]
     * @param dsTab
     * @param pdfDoc
     * @param pageNumber
     */
    fun getPageRect(dsTab: DSTab, pdfDoc: PDFDoc, pageNumber: Int?): Rect? {
        // Returns null when no page number is given or the document yields no page for it.
        pageNumber?.let {
            val page: Page = pdfDoc.o(it) ?: return null
            val pageHeight = page.o()

            var x = dsTab.xPosition ?: 0
            // Flips the tab's y position against pageHeight; e.g. a pageHeight of 792 and a
            // yPosition of 100 give 692.
            val y = pageHeight - (dsTab.yPosition ?: 0)
            val cropbox = page.i()

            // Positive cropbox offsets shift the tab in x and y; zero or negative values leave it
            // in place.
            if (cropbox.g() > 0) {
                x += cropbox.g().toInt()
            }

            var actualY = y.toDouble()
            if (cropbox.i() > 0) {
                actualY += cropbox.i()
            }

            // Width and height here carry the minimum floors, unlike the raw stored values.
            val originalTabWidth = getTabWidth(dsTab).toDouble()
            var x2 = x + originalTabWidth

            val originalTabHeight = getTabHeight(dsTab).toDouble()

            // Text tabs have their right edge capped at a cropbox-derived bound minus BOX_OFFSET;
            // other types keep their full width.
            if (dsTab.type === DSTabType.TEXT) {
                val bound = cropbox.h().toDouble() - BOX_OFFSET

                x2 = min(bound, x + originalTabWidth)
            }

            // Writes the clamped size back onto the tab, so later calls to getOriginalTabWidth and
            // getOriginalTabHeight return these values instead of recomputing defaults.
            dsTab.width = originalTabWidth.toFloat()
            dsTab.height = originalTabHeight.toFloat()

            // The rectangle spans downward from actualY by the tab height; e.g. an actualY of 692
            // and a height of 19 give y values of 692 and 673.
            return Rect(x.toDouble(), actualY, x2, actualY - originalTabHeight)
        } ?: return null
    }

    /**
     * Get the tab width
     * @param dsTab
     */
    private fun getTabWidth(dsTab: DSTab) =
        getOriginalTabWidth(dsTab).let {
            // Applies the width floor to stored widths, which getOriginalTabWidth passes through
            // unclamped.
            if (it < MIN_TAB_WIDTH) {
                MIN_TAB_WIDTH
            } else {
                it
            }
        }

    /**
     * Get the tab height
     * @param dsTab
     */
    private fun getTabHeight(dsTab: DSTab) =
        getOriginalTabHeight(dsTab).let {
            // Stored heights below the floor are raised to 25 for checkboxes and 11 otherwise.
            if (it < if (dsTab.type === DSTabType.CHECKBOX) MIN_CHECK_BOX_TAB_HEIGHT else MIN_TAB_HEIGHT) {
                if (dsTab.type === DSTabType.CHECKBOX) MIN_CHECK_BOX_TAB_HEIGHT else MIN_TAB_HEIGHT
            } else {
                it
            }
        }

    /**
     * Set the input filters of the received [AutoScrollEditText]
     * @param autoScrollEditText
     * @param textAnnotation
     * @param toolManager
     */
    fun setTextAnnotationFilters(
        autoScrollEditText: AutoScrollEditText,
        textAnnotation: TextAnnotation,
        toolManager: ToolManager
    ) {
        // Counts the whole edit-field lines that fit in the annotation rect's value; e.g. 45 with
        // a line height of 20 gives 2, and anything under one line is raised to 1.
        val heightLines =
            (textAnnotation.annotationHolder.rect.e() / autoScrollEditText.lineHeight).toInt()
        var lines = heightLines

        if (lines == 0) {
            lines = 1
        }
        val textCharacterLimit = textAnnotation.annotationHolder.textCharacterLimit
        // Every limit computed below is capped at 4000 characters unless the holder supplies its
        // own limit.
        val defaultLimit = textCharacterLimit ?: 4000
        val defaultInputFilters = autoScrollEditText.defaultInputFilters

        // A zero maxChars means no limit is known yet, so it is measured after layout, when the
        // field's position and widths are available.
        if (textAnnotation.maxChars == 0) {
            var proposedMaxCharacters = defaultLimit
            val viewTreeObserver = autoScrollEditText.viewTreeObserver
            // Drops the listener from a previous call so only one measurement listener from this
            // object stays on the observer.
            globalLayoutListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
            globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Metrics code, max characters = chars per line * max allowed lines
                    var tabWidth = textAnnotation.annotationHolder.rect.f().toInt()
                    val isFixedWidth = textAnnotation.annotationHolder.isFixedWidth
                    if (isFixedWidth != true) {
                        // A single-line, non-fixed-width field may grow to the screen edge: its
                        // width is the device width minus the field's x minus BOX_OFFSET.
                        if (lines == 1) { // Auto grow case
                            tabWidth =
                                OfflineUtils.getDeviceWidth(autoScrollEditText.context) -
                                    autoScrollEditText.x.toInt() -
                                    BOX_OFFSET
                        }
                    }
                    autoScrollEditText.maxWidth = tabWidth
                    autoScrollEditText.maxLines = lines
                    autoScrollEditText.maxHeight =
                        textAnnotation.annotationHolder.rect.e().toInt()

                    var maxCharacters: Int
                    // With existing text, the limit comes from OfflineUtils.getMaxChars; with
                    // none, it is estimated from the font size.
                    if (!TextUtils.isEmpty(textAnnotation.text)) {
                        val charLimitOnTab = OfflineUtils.getMaxChars(
                            textAnnotation,
                            autoScrollEditText,
                            toolManager
                        )
                        maxCharacters = charLimitOnTab
                    } else {
                        // Treats a character as 1.2 times the font size, or half that for
                        // fixed-width fields; e.g. font size 10, max width 240 and 2 lines give 12
                        // px per character, 20 per line, 40 in total.
                        val characterWidth: Double =
                            if (isFixedWidth == true) {
                                1.2 / 2
                            } else {
                                1.2
                            }
                        // calculate mean pixel width of 1 char
                        val meanCharWidth = characterWidth * textAnnotation.fontSize
                        val approxCharactersPerLine =
                            autoScrollEditText.maxWidth / meanCharWidth.toInt()
                        val approxMaxCharacters = approxCharactersPerLine * lines
                        maxCharacters = approxMaxCharacters
                    }
                    // Auto-resize is off for multi-line fields; for one line it is on only when
                    // isFixedWidth is exactly false, so null also turns it off.
                    if (lines > 1) {
                        toolManager.setAutoResizeFreeText(false)
                    } else {
                        toolManager.setAutoResizeFreeText(textAnnotation.annotationHolder.isFixedWidth == false)
                    }
                    // Only a positive limit is applied, and the listener then removes itself;
                    // otherwise it stays registered and retries on the next layout pass.
                    if (maxCharacters > 0) {
                        proposedMaxCharacters = min(maxCharacters, defaultLimit)
                        // Storing the limit means later calls take the else branch and skip
                        // measuring.
                        textAnnotation.maxChars = proposedMaxCharacters

                        val filters: MutableList<InputFilter> = ArrayList()

                        // Keeps the field's default filters and appends the length cap, so the
                        // existing input rules still apply.
                        filters.addAll(defaultInputFilters)
                        filters.add(InputFilter.LengthFilter(proposedMaxCharacters))
                        autoScrollEditText.filters = filters.toTypedArray()

                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
            // Removing before adding keeps this listener from being registered twice on the
            // observer.
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        } else {
            if (lines > 1) {
                toolManager.setAutoResizeFreeText(false)
            } else {
                toolManager.setAutoResizeFreeText(textAnnotation.annotationHolder.isFixedWidth == false)
            }
            // We have the max chars, no need for metrics code
            var proposedMaxCharacters = defaultLimit
            // A negative stored maxChars leaves the filters untouched.
            if (textAnnotation.maxChars > 0) {
                proposedMaxCharacters = min(textAnnotation.maxChars, defaultLimit)
                textAnnotation.maxChars = proposedMaxCharacters

                val filters: MutableList<InputFilter> = ArrayList()
                filters.addAll(defaultInputFilters)
                filters.add(InputFilter.LengthFilter(proposedMaxCharacters))
                autoScrollEditText.filters = filters.toTypedArray()
            }
        }
    }
}
