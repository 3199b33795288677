package com.dalvoza.androidsdk.offline.ui.annotations

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import androidx.core.content.ContextCompat
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.listeners.DSDrawListener
import com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity
import com.dalvoza.androidsdk.offline.util.ImageUtils
import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.ui.R
import io.reactivex.Single
import java.io.ByteArrayInputStream

internal class AnnotationRenderer(
    private val context: Context,
    private val pdfFragment: DSMPdfViewerFragment,
    private val pdfDoc: DSMPDFDoc,
    private val annotationFactory: AnnotationFactory,
    private val documentIdPageNumIndexMap: HashMap<String, Int>,
) {
    private var initialsWidth: Float = 0f
    private var signatureWidth: Float = 0f
    private var initialsImage: String? = null
    private var signatureImage: String? = null

    private var tabs: List<DSTab>? = null

    private var signer: DSEnvelopeRecipient? = null

    private fun bitmapToStringSingle(bitmap: Bitmap): Single<String> {
        return Single.create { emitter ->
            try {
                ImageUtils.bitmapToString(bitmap)?.let { base64ImageString ->
                    emitter.onSuccess(base64ImageString)
                } ?: run {
                    emitter.onError(Exception("Error while converting Bitmap to String"))
                }
            } catch (exception: Exception) {
                DSMLog.e(TAG, exception)
                emitter.onError(exception)
            }
        }
    }

    private fun drawInitials(
        activity: OfflineSigningActivity,
        dsInitialsAnnotation: InitialsAnnotation,
        renderListener: RenderListener,
    ) {
        activity.drawInitials(
            object : DSDrawListener {
                override fun onFinishedDrawing(
                    bitmap: Bitmap?,
                    typeDS: DSSignatureType,
                ) {
                    bitmap?.let {
                        renderInitialsAnnotation(
                            bitmap,
                            dsInitialsAnnotation,
                            renderListener,
                        )
                    }
                }

                override fun onDrawCanceled() {
                    renderListener.onDrawCancelled(dsInitialsAnnotation)
                }

                override fun onError(message: String?) {
                    renderListener.onError(dsInitialsAnnotation, message)
                }
            },
        )
    }

    private fun drawSignature(
        activity: OfflineSigningActivity,
        dsSignatureAnnotation: SignatureAnnotation,
        renderListener: RenderListener,
    ) {
        activity.drawSignature(
            object : DSDrawListener {
                override fun onFinishedDrawing(
                    bitmap: Bitmap?,
                    typeDS: DSSignatureType,
                ) {
                    bitmap?.let {
                        renderSignatureAnnotation(
                            bitmap,
                            dsSignatureAnnotation,
                            renderListener,
                        )
                    }
                }

                override fun onDrawCanceled() {
                    renderListener.onDrawCancelled(dsSignatureAnnotation)
                }

                override fun onError(message: String?) {
                    renderListener.onError(dsSignatureAnnotation, message)
                }
            },
        )
    }

    private fun editInitialsAnnotation(
        dsInitialsAnnotation: InitialsAnnotation,
        bitmap: Bitmap,
        widthDp: Float,
    ): ImageAnnotation? {
        val rect =
            Rect(
                dsInitialsAnnotation.annotationHolder.rect.left,
                dsInitialsAnnotation.annotationHolder.rect.top,
                (dsInitialsAnnotation.annotationHolder.rect.left + widthDp).toInt(),
                dsInitialsAnnotation.annotationHolder.rect.bottom,
            )

        annotationFactory.deleteAnnotation(
            pdfFragment,
            dsInitialsAnnotation,
            dsInitialsAnnotation.annotationHolder.pageNum,
        )

        return showImageAnnotation(
            dsInitialsAnnotation.annotationHolder.tabId,
            dsInitialsAnnotation.annotationHolder.annotationType,
            dsInitialsAnnotation.annotationHolder.pageNum,
            rect,
            bitmap,
            dsInitialsAnnotation.annotationHolder.required,
            dsInitialsAnnotation.focused,
            dsInitialsAnnotation.error,
            dsInitialsAnnotation.annotationHolder.tabGroupLabel,
            dsInitialsAnnotation.annotationHolder.tabLabel,
        )
    }

    private fun editSignatureAnnotation(
        dsSignatureAnnotation: SignatureAnnotation,
        bitmap: Bitmap,
        widthDp: Float,
    ): ImageAnnotation? {
        val rect =
            Rect(
                dsSignatureAnnotation.annotationHolder.rect.left,
                dsSignatureAnnotation.annotationHolder.rect.top,
                dsSignatureAnnotation.annotationHolder.rect.left + widthDp.toInt(),
                dsSignatureAnnotation.annotationHolder.rect.bottom,
            )

        annotationFactory.deleteAnnotation(
            pdfFragment,
            dsSignatureAnnotation,
            dsSignatureAnnotation.annotationHolder.pageNum,
        )

        return showImageAnnotation(
            dsSignatureAnnotation.annotationHolder.tabId,
            dsSignatureAnnotation.annotationHolder.annotationType,
            dsSignatureAnnotation.annotationHolder.pageNum,
            rect,
            bitmap,
            dsSignatureAnnotation.annotationHolder.required,
            dsSignatureAnnotation.focused,
            dsSignatureAnnotation.error,
            dsSignatureAnnotation.annotationHolder.tabGroupLabel,
            dsSignatureAnnotation.annotationHolder.tabLabel,
        )
    }

    private fun getPreConfiguredInitials(
        activity: OfflineSigningActivity,
        annotation: Annotation,
        listener: RenderListener,
    ) {
        val keyValue = DSMCore.getInstance().secureStore
        if (keyValue == null ||
            annotation.annotationHolder.annotationType != AnnotationType.INITIALS
        ) {
            return
        }

        val dsInitialsAnnotation = annotation as InitialsAnnotation

        var byteStream: ByteArrayInputStream? = null

        try {
            val bytes = keyValue.getData("UserInitials")
            if (bytes != null) {
                byteStream = ByteArrayInputStream(bytes)
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = false
                val bitMap = BitmapFactory.decodeStream(byteStream, null, options)
                if (bitMap != null) {
                    renderInitialsAnnotation(bitMap, dsInitialsAnnotation, listener)
                } else {
                    drawInitials(activity, dsInitialsAnnotation, listener)
                }
            } else {
                drawInitials(activity, dsInitialsAnnotation, listener)
            }
        } catch (exception: Exception) {
            DSMLog.d(TAG, exception)
            drawInitials(activity, dsInitialsAnnotation, listener)
        } finally {
            byteStream?.close()
        }
    }

    private fun getPreConfiguredSignature(
        activity: OfflineSigningActivity,
        annotation: Annotation,
        listener: RenderListener,
    ) {
        val keyValue = DSMCore.getInstance().secureStore
        if (keyValue == null ||
            annotation.annotationHolder.annotationType != AnnotationType.SIGNATURE
        ) {
            return
        }

        val dsSignatureAnnotation = annotation as SignatureAnnotation

        var byteStream: ByteArrayInputStream? = null

        try {
            val bytes = keyValue.getData("UserSignature")
            if (bytes != null) {
                byteStream = ByteArrayInputStream(bytes)
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = false
                val bitMap = BitmapFactory.decodeStream(byteStream, null, options)
                if (bitMap != null) {
                    renderSignatureAnnotation(bitMap, dsSignatureAnnotation, listener)
                } else {
                    drawSignature(activity, dsSignatureAnnotation, listener)
                }
            } else {
                drawSignature(activity, dsSignatureAnnotation, listener)
            }
        } catch (exception: Exception) {
            DSMLog.d(TAG, exception)
            drawSignature(activity, dsSignatureAnnotation, listener)
        } finally {
            byteStream?.close()
        }
    }

    private fun getTab(tabId: String): DSTab? {
        return this.tabs?.firstOrNull { tab -> tab.tabId == tabId }
    }

    private fun getTabPageNumber(tab: DSTab): Int? {
        tab.pageNumber?.let { pageNumber ->
            documentIdPageNumIndexMap[tab.documentId]?.let {
                return pageNumber + it - 1
            }
        }
        return null
    }

    private fun isRequired(tab: DSTab): Boolean {
        return tab.optional != true
    }

    private fun loadCheckBoxTab(tab: DSTab) {
        val pageNum = getTabPageNumber(tab)
        if (this.annotationFactory.getDSAnnotation(tab.tabId, pageNum) != null) {
            return
        }

        val rect: Rect? = AnnotationUtils.getPageRect(tab, pdfDoc, pageNum)

        if (rect != null) {
            val type = AnnotationUtils.getAnnotationType(tab.type)
            type?.let {
                val required = isRequired(tab)
                if (pageNum != null &&
                    showCheckBoxAnnotation(
                        tab.tabId,
                        type,
                        pageNum,
                        rect,
                        tab.value?.toBoolean() ?: false,
                        required,
                        false,
                        tab.locked ?: false,
                        false,
                        tab.tabGroupLabel,
                        tab.tabLabel,
                    ) != null
                ) {
                    return
                }
                DSMLog.e(TAG, "Checkbox tab Page Number is null")
            }
        } else {
            DSMLog.e(TAG, "Checkbox tab Page Rect is null")
        }
    }

    /** Load functions for different tabs **/
    @Generated
    private fun loadDateSignedTab(
        tab: DSTab,
        dateSigned: String,
    ) {
        val pageNum = getTabPageNumber(tab)
        if (annotationFactory.getDSAnnotation(tab.tabId, pageNum) != null) {
            return
        }

        val pageRect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNum)
        val height = AnnotationUtils.getOriginalTabHeight(tab)

        if (pageRect != null) {
            /* The width of the text is estimated from the font size and the
             * text length, and the tab rect is widened when that estimate
             * is larger than a fixed limit.
             */
            tab.fontSize?.let { fontSize ->
                val textSize: Double = fontSize.replace("size", "").toDouble()
                if (dateSigned.isNotEmpty()) {
                    val width = textSize * dateSigned.length
                    if (width > 260.0) {
                        pageRect.right = (pageRect.left + width).toInt()
                        val fixedHeight = pageRect.height()
                        pageRect.bottom = (pageRect.top - fixedHeight * 1.2).toInt()
                    }
                }
            }

            val type = AnnotationUtils.getAnnotationType(tab.type)
            type?.let {
                val required = isRequired(tab)
                if (pageNum != null &&
                    showTextAnnotation(
                        tab.tabId,
                        type,
                        pageNum,
                        pageRect,
                        dateSigned,
                        true,
                        required,
                        false,
                        false,
                        tab.maxLength,
                        tab.disableAutoSize ?: false,
                        tab.fontSize,
                        tab.tabGroupLabel,
                        tab.tabLabel,
                    ) != null
                ) {
                    return
                }
                DSMLog.e(TAG, "Text tab Page Number is null")
            }
        } else {
            DSMLog.e(TAG, "Text tab Page Rect is null")
        }
    }

    private fun loadDropDownTab(tab: DSTab) {
        val pageNum = getTabPageNumber(tab)
        if (this.annotationFactory.getDSAnnotation(tab.tabId, pageNum) != null) {
            return
        }

        val rect: Rect? = AnnotationUtils.getPageRect(tab, pdfDoc, pageNum)

        if (rect != null) {
            val type = AnnotationUtils.getAnnotationType(tab.type)
            type?.let {
                val required = isRequired(tab)
                val dropDownListItems = tab.listItems
                if (dropDownListItems != null) {
                    if (dropDownListItems.isNotEmpty()) {
                        val options =
                            dropDownListItems.map {
                                DropDownAnnotation.DropDownOption(
                                    it.text, it.value, it.selected,
                                )
                            }

                        if (pageNum != null &&
                            showDropDownAnnotation(
                                tab.tabId,
                                type,
                                pageNum,
                                rect,
                                options,
                                required,
                                false,
                                tab.locked ?: false,
                                false,
                                tab.tabGroupLabel,
                                tab.tabLabel,
                            ) != null
                        ) {
                            return
                        }
                        DSMLog.e(TAG, "Dropdown tab Page Number is null")
                    }
                } else {
                    DSMLog.e(TAG, "There are no list Items in Dropdown tab")
                }
            }
        } else {
            DSMLog.e(TAG, "Dropdown tab Page Rect is null")
        }
    }

    private fun loadFullNameTab(
        tab: DSTab,
        fullName: String,
    ) {
        val pageNum = getTabPageNumber(tab)
        if (this.annotationFactory.getDSAnnotation(tab.tabId, pageNum) != null) {
            return
        }

        val pageRect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNum)
        val height = AnnotationUtils.getOriginalTabHeight(tab)

        if (pageRect != null) {
            val type = AnnotationUtils.getAnnotationType(tab.type)
            type?.let {
                val required = isRequired(tab)
                if (pageNum != null &&
                    showTextAnnotation(
                        tab.tabId,
                        type,
                        pageNum,
                        pageRect,
                        fullName,
                        true,
                        required,
                        false,
                        false,
                        tab.maxLength,
                        tab.disableAutoSize ?: false,
                        tab.fontSize,
                        tab.tabGroupLabel,
                        tab.tabLabel,
                    ) != null
                ) {
                    return
                }
                DSMLog.e(TAG, "Text tab Page Number is null")
            }
        } else {
            DSMLog.e(TAG, "Text tab Page Rect is null")
        }
    }

    private fun loadImageTab(tab: DSTab) {
        val pageNum = getTabPageNumber(tab)
        if (this.annotationFactory.getDSAnnotation(tab.tabId, pageNum) != null) {
            return
        }

        val rect: Rect? = AnnotationUtils.getPageRect(tab, pdfDoc, pageNum)

        if (rect != null) {
            val type = AnnotationUtils.getAnnotationType(tab.type)
            type?.let {
                val required = isRequired(tab)
                if (pageNum != null &&
                    showImageAnnotation(
                        tab.tabId,
                        type,
                        pageNum,
                        rect,
                        null,
                        required,
                        false,
                        false,
                        tab.tabGroupLabel,
                        tab.tabLabel,
                    ) != null
                ) {
                    return
                }
                DSMLog.e(TAG, "Image tab Page Number is null")
            }
        } else {
            DSMLog.e(TAG, "Image tab Page Rect is null")
        }
    }

    private fun loadRadioTab(tab: DSTab) {
        val pageNum = getTabPageNumber(tab)
        if (this.annotationFactory.getDSAnnotation(tab.tabId, pageNum) != null) {
            return
        }

        val rect: Rect? = AnnotationUtils.getPageRect(tab, pdfDoc, pageNum)

        rect?.let {
            val type = AnnotationUtils.getAnnotationType(tab.type)
            type?.let {
                val required = isRequired(tab)

                tab.groupName?.let { groupName ->
                    val groupExists = this.annotationFactory.getDSRadioGroup(groupName, false, false)
                    groupExists?.let { group ->
                        pageNum?.let { pageNumber ->
                            showRadioButtonAnnotation(
                                tab.tabId,
                                type,
                                pageNumber,
                                rect,
                                tab.value?.toBoolean() ?: false,
                                required,
                                tab.locked ?: false,
                                group,
                                tab.tabGroupLabel,
                                tab.tabLabel,
                                tab.groupName,
                            )
                        }
                    }
                }
            }
        }
    }

    private fun loadStaticImageTab(
        tab: DSTab,
        image: Bitmap,
    ) {
        val pageNum = getTabPageNumber(tab)
        val pageRect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNum)
        pageNum?.let {
            if (pageRect != null) {
                val elementHolder =
                    ElementHolder(pageRect, pdfDoc, pageNum, tab.tabId)
                val imageElement = ImageElement(context, elementHolder)
                imageElement.setImage(image)
            }
        }
    }

    private fun loadStaticTextTab(
        tab: DSTab,
        text: String,
    ) {
        val pageNum = getTabPageNumber(tab)
        val height = AnnotationUtils.getOriginalTabHeight(tab)
        val pageRect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNum)
        pageNum?.let {
            if (pageRect != null) {
                val elementHolder =
                    ElementHolder(pageRect, pdfDoc, pageNum, tab.tabId)
                elementHolder.tabHeight = height
                val textElement = TextElement(context, elementHolder)
                textElement.setText(text)
            }
        }
    }

    private fun loadTextTab(
        tab: DSTab,
        used: Boolean?,
    ) {
        val pageNum = getTabPageNumber(tab)
        if (this.annotationFactory.getDSAnnotation(tab.tabId, pageNum) != null) {
            return
        }

        val rect: Rect? = AnnotationUtils.getPageRect(tab, pdfDoc, pageNum)

        if (rect != null) {
            val type = AnnotationUtils.getAnnotationType(tab.type)
            type?.let {
                val required = isRequired(tab)
                if (pageNum != null &&
                    showTextAnnotation(
                        tab.tabId,
                        type,
                        pageNum,
                        rect,
                        tab.value,
                        used ?: false,
                        required,
                        false,
                        false,
                        tab.maxLength,
                        tab.disableAutoSize ?: false,
                        tab.fontSize,
                        tab.tabGroupLabel,
                        tab.tabLabel,
                        tab.concealValueOnDocument,
                    ) != null
                ) {
                    return
                }
                DSMLog.e(TAG, "Text tab Page Number is null")
            }
        } else {
            DSMLog.e(TAG, "Text tab Page Rect is null")
        }
    }

    private fun renderInitialsAnnotation(
        initialBitMap: Bitmap,
        dsInitialsAnnotation: InitialsAnnotation,
        listener: RenderListener,
    ) {
        val height =
            OfflineUtils.convertDpToPixels(
                context,
                dsInitialsAnnotation.annotationHolder.rect.height().toFloat(),
            )
        initialsWidth =
            OfflineUtils.convertPixelsToDp(
                context,
                (initialBitMap.width.toFloat() * height) / initialBitMap.height.toFloat(),
            ).toDouble().coerceAtMost(
                INITIALS_SCALE_FACTOR.toDouble() * dsInitialsAnnotation.annotationHolder.rect.width(),
            ).toFloat()

        val editedAnnotation =
            editInitialsAnnotation(dsInitialsAnnotation, initialBitMap, initialsWidth) as? InitialsAnnotation
        editedAnnotation?.let { annotation ->
            annotation.signed = true
            annotationFactory.replaceAnnotation(dsInitialsAnnotation, annotation)

            annotation.getOriginalImage()?.let { image ->
                bitmapToStringSingle(image)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { initialsBase64String ->
                            initialsImage = initialsBase64String
                            initialsBase64String?.let {
                                listener.onInitialsDrawn(annotation, it)
                            }
                        },
                        { error ->
                            listener.onError(dsInitialsAnnotation, error.message)
                        },
                    ) ?: run { listener.onError(dsInitialsAnnotation, "Initial Image is null") }
            } ?: run { listener.onError(dsInitialsAnnotation, "Initial Image is null") }
        } ?: run {
            listener.onError(dsInitialsAnnotation, "Initials Annotation is null")
        }
    }

    private fun renderSignatureAnnotation(
        signatureBitMap: Bitmap,
        dsSignatureAnnotation: SignatureAnnotation,
        listener: RenderListener,
    ) {
        val height =
            OfflineUtils.convertDpToPixels(
                context,
                dsSignatureAnnotation.annotationHolder.rect.height().toFloat(),
            )
        signatureWidth =
            OfflineUtils.convertPixelsToDp(
                context,
                (signatureBitMap.width.toFloat() * height) / signatureBitMap.height.toFloat(),
            ).toDouble().coerceAtMost(
                SIGNATURE_SCALE_FACTOR.toDouble() * dsSignatureAnnotation.annotationHolder.rect.width(),
            ).toFloat()

        val editedAnnotation =
            editSignatureAnnotation(
                dsSignatureAnnotation,
                signatureBitMap,
                signatureWidth,
            ) as? SignatureAnnotation
        editedAnnotation?.let { annotation ->
            annotation.signed = true
            annotationFactory.replaceAnnotation(dsSignatureAnnotation, annotation)
            annotation.getOriginalImage()?.let { image ->
                bitmapToStringSingle(image)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { signatureBase64String ->
                            signatureImage = signatureBase64String
                            signatureBase64String?.let {
                                listener.onSignatureDrawn(annotation, it)
                            }
                        },
                        { error ->
                            listener.onError(dsSignatureAnnotation, error.message)
                        },
                    ) ?: run { listener.onError(dsSignatureAnnotation, "Signature Image is null") }
            } ?: run { listener.onError(dsSignatureAnnotation, "Signature Image is null") }
        } ?: run {
            listener.onError(dsSignatureAnnotation, "Signature Annotation is null")
        }
    }

    private fun showCheckBoxAnnotation(
        tabId: String,
        type: AnnotationType,
        pageNum: Int,
        rect: Rect,
        isChecked: Boolean,
        required: Boolean,
        focused: Boolean,
        disabled: Boolean,
        error: Boolean,
        tabGroupLabel: String?,
        tabLabel: String?,
    ): CheckBoxAnnotation? {
        var checkBoxAnnotation: CheckBoxAnnotation? = null
        showOrUpdateAnnotation lambda@{
            val annotationHolder =
                AnnotationHolder(
                    tabId,
                    pageNum,
                    required,
                    type,
                    pdfDoc,
                    rect,
                    pdfFragment,
                    disabled,
                )
            annotationHolder.tabGroupLabel = tabGroupLabel
            annotationHolder.tabLabel = tabLabel

            checkBoxAnnotation =
                annotationFactory.create(context, annotationHolder) as? CheckBoxAnnotation

            // A checkbox in a tab group with a minimum selection count is required
            val tabGroup: DSTab? =
                signer?.tabs?.firstOrNull { tab ->
                    tab.type == DSTabType.TAB_GROUP &&
                        checkBoxAnnotation?.annotationHolder?.tabGroupLabel == tab.groupLabel
                }

            tabGroup?.let {
                val minimumRequired = it.minimumRequired
                minimumRequired?.let {
                    if (minimumRequired > 0) {
                        annotationHolder.required = true
                    }
                }
            }
            checkBoxAnnotation?.setChecked(isChecked, focused, error)
            checkBoxAnnotation?.render(pdfFragment)
        }

        checkBoxAnnotation?.let {
            return checkBoxAnnotation
        }

        return null
    }

    private fun showDateSignedAnnotation(
        tabId: String,
        type: AnnotationType,
        pageNum: Int,
        rect: Rect,
        date: String?,
        tabGroupLabel: String?,
        tabLabel: String?,
    ): DateSignedAnnotation? {
        var dateSignedAnnotation: DateSignedAnnotation? = null

        showOrUpdateAnnotation lambda@{
            val annotationHolder = AnnotationHolder(tabId, pageNum, false, type, pdfDoc, rect, pdfFragment)
            annotationHolder.tabGroupLabel = tabGroupLabel
            annotationHolder.tabLabel = tabLabel

            dateSignedAnnotation = annotationFactory.create(context, annotationHolder) as? DateSignedAnnotation

            dateSignedAnnotation?.let { annotation ->
                date?.let {
                    annotation.setDisabled()
                    annotation.setText(date, false, false, false)
                }
                annotation.render(pdfFragment)
            }
        }

        dateSignedAnnotation?.let {
            return it
        }

        return null
    }

    private fun showDropDownAnnotation(
        tabId: String,
        type: AnnotationType,
        pageNum: Int,
        rect: Rect,
        options: List<DropDownAnnotation.DropDownOption>,
        required: Boolean,
        focused: Boolean,
        disabled: Boolean,
        error: Boolean,
        tabGroupLabel: String?,
        tabLabel: String?,
    ): DropDownAnnotation? {
        var dropDownAnnotation: DropDownAnnotation? = null

        showOrUpdateAnnotation lambda@{
            val annotationHolder =
                AnnotationHolder(
                    tabId,
                    pageNum,
                    required,
                    type,
                    pdfDoc,
                    rect,
                    pdfFragment,
                    disabled,
                )
            annotationHolder.tabGroupLabel = tabGroupLabel
            annotationHolder.tabLabel = tabLabel

            dropDownAnnotation = annotationFactory.create(context, annotationHolder) as? DropDownAnnotation

            dropDownAnnotation?.let {
                if (options.isNotEmpty()) {
                    val defaultOptions = mutableListOf<DropDownAnnotation.DropDownOption>()
                    options.forEach { option ->
                        if (option.isDefaultOption) {
                            defaultOptions.add(option)
                        }
                    }
                    if (defaultOptions.isNotEmpty()) {
                        it.setSelectedOption(defaultOptions[0])
                    }
                    it.setOptions(options, focused, error)
                    it.render(pdfFragment)
                }
            }
        }

        dropDownAnnotation?.let {
            return it
        }

        return null
    }

    private fun showFullNameAnnotation(
        tabId: String,
        type: AnnotationType,
        pageNum: Int,
        rect: Rect,
        fullName: String?,
        tabGroupLabel: String?,
        tabLabel: String?,
    ): FullNameAnnotation? {
        var fullNameAnnotation: FullNameAnnotation? = null

        showOrUpdateAnnotation lambda@{
            val annotationHolder = AnnotationHolder(tabId, pageNum, false, type, pdfDoc, rect, pdfFragment)
            annotationHolder.tabGroupLabel = tabGroupLabel
            annotationHolder.tabLabel = tabLabel

            fullNameAnnotation = annotationFactory.create(context, annotationHolder) as? FullNameAnnotation

            fullNameAnnotation?.let { annotation ->
                fullName?.let {
                    annotation.setDisabled()
                    annotation.setText(fullName, false, false, false)
                }
                annotation.render(pdfFragment)
            }
        }

        fullNameAnnotation?.let {
            return it
        }

        return null
    }

    private fun showImageAnnotation(
        tabId: String,
        type: AnnotationType,
        pageNum: Int,
        rect: Rect,
        image: Bitmap?,
        required: Boolean,
        focused: Boolean,
        error: Boolean,
        tabGroupLabel: String?,
        tabLabel: String?,
    ): ImageAnnotation? {
        var imageAnnotation: ImageAnnotation? = null

        showOrUpdateAnnotation lambda@{
            val annotationHolder = AnnotationHolder(tabId, pageNum, required, type, pdfDoc, rect, pdfFragment)
            annotationHolder.tabGroupLabel = tabGroupLabel
            annotationHolder.tabLabel = tabLabel

            imageAnnotation = annotationFactory.create(context, annotationHolder) as? ImageAnnotation

            imageAnnotation?.let { annotation ->
                val defaultImage = image ?: annotation.getDefaultImage()
                defaultImage?.let {
                    annotation.setOriginalImage(defaultImage)

                    annotation.setImage(defaultImage, focused, error, false)
                }
            }

            imageAnnotation?.render(pdfFragment)
        }

        imageAnnotation?.let {
            return it
        }

        return null
    }

    internal fun showHideTab(tab: DSTab) {
        tab.conditionalParentLabel?.let {
            if (it.isNotEmpty()) {
                val tabState: String? = tab.conditionalParentValue
                var parentTab =
                    tabs?.firstOrNull { candidate ->
                        candidate.tabLabel == tab.conditionalParentLabel
                    }

                if (parentTab == null) {
                    parentTab =
                        tabs?.firstOrNull { candidate ->
                            candidate.groupName == tab.conditionalParentLabel
                        }
                }

                if (parentTab == null) {
                    return@showHideTab
                }

                when (parentTab.type) {
                    DSTabType.CHECKBOX -> {
                        val currentValue = parentTab.value?.toBoolean() ?: false
                        when (tabState) {
                            "on" ->
                                if (currentValue) {
                                    showTab(tab)
                                } else {
                                    hideTab(tab)
                                }
                            "off" ->
                                if (!currentValue) {
                                    showTab(tab)
                                } else {
                                    hideTab(tab)
                                }
                        }
                    }
                    DSTabType.LIST -> {
                        parentTab.listItems?.firstOrNull { listItem ->
                            listItem.selected
                        }?.let { selectedOption ->
                            if (selectedOption.value == tabState) {
                                showTab(tab)
                            } else {
                                hideTab(tab)
                            }
                        } ?: run { hideTab(tab) }
                    }
                    DSTabType.RADIO -> {
                        // The group's selected radio decides: the tab shows when its name is the
                        // expected value, as the signing screen decides on a tap.
                        val selectedRadio = tabs?.firstOrNull { candidate ->
                            candidate.groupName == parentTab.groupName && candidate.value?.toBoolean() == true
                        }
                        if (selectedRadio != null && selectedRadio.name == tabState) {
                            showTab(tab)
                        } else {
                            hideTab(tab)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun showInitialsTab(
        annotation: InitialsAnnotation,
        image: Bitmap?,
        disabled: Boolean,
        listener: RenderListener,
    ) {
        image?.let { bitMap ->
            val width =
                if (!disabled) {
                    initialsWidth
                } else {
                    getTab(annotation.annotationHolder.tabId)?.let { tab ->
                        AnnotationUtils.getDefaultTabWidth(tab)
                    } ?: run {
                        OfflineUtils.convertPixelsToDp(context, image.width.toFloat())
                    }
                }

            editInitialsAnnotation(annotation, bitMap, width)?.let { editedAnnotation ->
                editedAnnotation.signed = !disabled
                editedAnnotation.annotationHolder.removeFocusOnOptionalAnnotation = !disabled
                editedAnnotation.annotationHolder.isDefault = disabled

                annotationFactory.replaceAnnotation(annotation, editedAnnotation)

                bitmapToStringSingle(bitMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { initialsBase64String ->
                            initialsBase64String?.let {
                                listener.onInitialsDrawn(editedAnnotation, it)
                            }
                        },
                        { error ->
                            listener.onError(editedAnnotation, error.message)
                        },
                    )
            }
        }
    }

    private fun showOrUpdateAnnotation(block: () -> Unit) {
        pdfFragment.docLock()
        try {
            block()
        } finally {
            pdfFragment.docUnlock()
        }
    }

    private fun showRadioButtonAnnotation(
        tabId: String,
        type: AnnotationType,
        pageNum: Int,
        rect: Rect,
        isChecked: Boolean,
        required: Boolean,
        disabled: Boolean,
        radioButtonGroup: RadioButtonGroup,
        tabGroupLabel: String?,
        tabLabel: String?,
        groupName: String?,
    ): RadioButtonAnnotation? {
        var radioButtonAnnotation: RadioButtonAnnotation? = null

        showOrUpdateAnnotation lambda@{
            val annotationHolder =
                AnnotationHolder(
                    tabId,
                    pageNum,
                    required,
                    type,
                    pdfDoc,
                    rect,
                    pdfFragment,
                    disabled,
                    radioButtonGroup,
                )

            annotationHolder.tabGroupLabel = tabGroupLabel
            annotationHolder.tabLabel = tabLabel
            annotationHolder.groupName = groupName

            radioButtonAnnotation = annotationFactory.create(context, annotationHolder) as? RadioButtonAnnotation

            radioButtonAnnotation?.let {
                it.enable(isChecked)
                it.render(pdfFragment)
            }
        }

        radioButtonAnnotation?.let {
            return it
        }

        return null
    }

    private fun showSignatureTab(
        annotation: SignatureAnnotation,
        image: Bitmap?,
        disabled: Boolean,
        listener: RenderListener,
    ) {
        image?.let { bitMap ->
            val width =
                if (!disabled) {
                    signatureWidth
                } else {
                    getTab(annotation.annotationHolder.tabId)?.let { tab ->
                        AnnotationUtils.getDefaultTabWidth(tab)
                    } ?: run {
                        OfflineUtils.convertPixelsToDp(context, image.width.toFloat())
                    }
                }

            editSignatureAnnotation(annotation, bitMap, width)?.let { editedAnnotation ->
                editedAnnotation.signed = !disabled
                editedAnnotation.annotationHolder.removeFocusOnOptionalAnnotation = !disabled
                editedAnnotation.annotationHolder.isDefault = disabled

                annotationFactory.replaceAnnotation(annotation, editedAnnotation)

                bitmapToStringSingle(bitMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { signatureBase64String ->
                            signatureBase64String?.let {
                                listener.onSignatureDrawn(editedAnnotation, it)
                            }
                        },
                        { error ->
                            listener.onError(annotation, error.message)
                        },
                    )
            }
        }
    }

    private fun showTextAnnotation(
        tabId: String,
        type: AnnotationType,
        pageNum: Int,
        rect: Rect,
        text: String?,
        disabled: Boolean,
        required: Boolean,
        focused: Boolean,
        error: Boolean,
        maxLength: Int?,
        disableAutoSize: Boolean = false,
        fontSize: String? = null,
        tabGroupLabel: String?,
        tabLabel: String?,
        concealValueOnDocument: Boolean? = null,
    ): TextAnnotation? {
        var textAnnotation: TextAnnotation? = null

        showOrUpdateAnnotation lambda@{
            val annotationHolder =
                AnnotationHolder(
                    tabId,
                    pageNum,
                    required,
                    type,
                    pdfDoc,
                    rect,
                    pdfFragment,
                    disabled,
                    null,
                    maxLength,
                    disableAutoSize,
                    fontSize,
                )
            annotationHolder.tabGroupLabel = tabGroupLabel
            annotationHolder.tabLabel = tabLabel
            val defaultRect = annotationHolder.rect

            textAnnotation = annotationFactory.create(context, annotationHolder) as? TextAnnotation

            textAnnotation?.let {
                it.setDefaultRect(defaultRect)
                if (disabled) {
                    it.setDisabled()
                }
                it.concealValue = concealValueOnDocument
                if (type == AnnotationType.COMPANY || type == AnnotationType.TITLE) {
                    val titleHint = ContextCompat.getString(context, R.string.ds_signing_enter_title)
                    it.setHint(
                        if (type == AnnotationType.COMPANY) {
                            ContextCompat.getString(context, R.string.ds_signing_enter_company)
                        } else {
                            titleHint
                        },
                    )
                }
                it.setText(text, !disabled, focused, error)
                it.render(pdfFragment)
            }
        }

        textAnnotation?.let {
            return textAnnotation
        }

        return null
    }

    fun enableTab(
        tab: DSTab,
        enable: Boolean,
    ) {
        annotationFactory.getDSAnnotation(tab.tabId, getTabPageNumber(tab))?.let { dsAnnotation ->
            if (dsAnnotation is RadioButtonAnnotation) {
                dsAnnotation.enable(enable)
                dsAnnotation.render(pdfFragment)
            }
        }
    }

    fun getInitials(): Bitmap? {
        return this.initialsImage?.let { value ->
            ImageUtils.stringToBitmap(value)
        }
    }

    fun getSignature(): Bitmap? {
        return this.signatureImage?.let { value ->
            ImageUtils.stringToBitmap(value)
        }
    }

    fun hideTab(tab: DSTab) {
        val pageNum = getTabPageNumber(tab)
        annotationFactory.getDSAnnotation(tab.tabId, pageNum)?.let { dsAnnotation ->
            dsAnnotation.annotation?.let {
                pdfFragment.hideWidget(it)
            }

            dsAnnotation.annotationHolder.show = false
            annotationFactory.removeRequiredAnnotation(dsAnnotation)
        }
    }

    fun loadPriorSignerTabs(tabs: List<DSTab>) {
        tabs.forEach { tab ->
            when (tab.type) {
                DSTabType.SIGNATURE,
                DSTabType.INITIALS,
                -> {
                    tab.value?.let { value ->
                        ImageUtils.stringToBitmap(value)?.let { image ->
                            loadStaticImageTab(tab, image)
                        }
                    }
                }
                DSTabType.FULL_NAME,
                DSTabType.DATE_SIGNED,
                DSTabType.FIRST_NAME,
                DSTabType.LAST_NAME,
                DSTabType.TEXT,
                DSTabType.COMPANY,
                DSTabType.TITLE,
                DSTabType.EMAIL_ADDRESS,
                -> {
                    if (tab.value != null) {
                        loadTextTab(tab, true)
                    }
                }
                DSTabType.CHECKBOX -> {
                    val checkBoxChecked = tab.value?.toBoolean() ?: false
                    val resId =
                        if (checkBoxChecked) {
                            R.drawable.ic_check_box_checked
                        } else {
                            R.drawable.ic_check_box_unchecked
                        }

                    OfflineUtils.vectorToBitmap(
                        context,
                        resId,
                    )?.let {
                        loadStaticImageTab(tab, it)
                    }
                }

                DSTabType.LIST -> {
                    tab.value?.let { value ->
                        loadStaticTextTab(tab, value)
                    }
                }

                DSTabType.RADIO -> {
                    val radioChecked = tab.value?.toBoolean() ?: false
                    val resId =
                        if (radioChecked) {
                            R.drawable.ic_radio_button_checked
                        } else {
                            R.drawable.ic_radio_button_unchecked
                        }

                    OfflineUtils.vectorToBitmap(
                        context,
                        resId,
                    )?.let {
                        loadStaticImageTab(tab, it)
                    }
                }

                else -> {
                    DSMLog.e(TAG, "Unsupported tab")
                }
            }
        }
    }

    fun loadTabs(
        tabs: List<DSTab>,
        signer: DSEnvelopeRecipient,
    ) {
        this.tabs = tabs
        this.signer = signer

        val firstName = DSMUtils.getFirstName(signer.signerName)
        val lastName = DSMUtils.getLastName(signer.signerName)

        for (tab in tabs) {
            when (tab.type) {
                DSTabType.SIGNATURE,
                DSTabType.INITIALS,
                -> {
                    loadImageTab(tab)
                    showHideTab(tab)
                }
                DSTabType.FULL_NAME -> {
                    val fullName = if (!tab.value.isNullOrEmpty()) tab.value else signer.signerName
                    fullName?.let { value ->
                        loadFullNameTab(tab, value)
                    }
                }
                DSTabType.DATE_SIGNED -> {
                    val dateSigned = AnnotationUtils.getFormattedDateString(context)
                    loadDateSignedTab(tab, dateSigned)
                }
                DSTabType.FIRST_NAME -> {
                    val name = if (!tab.value.isNullOrEmpty()) tab.value else firstName
                    name?.let { value ->
                        tab.value = value
                        annotationFactory.firstNameAnnotationValue = value
                    }

                    loadTextTab(tab, tab.locked)
                }

                DSTabType.LAST_NAME -> {
                    val name = if (!tab.value.isNullOrEmpty()) tab.value else lastName
                    name?.let { value ->
                        tab.value = value
                        annotationFactory.lastNameAnnotationValue = value
                    }

                    loadTextTab(tab, tab.locked)
                }

                DSTabType.TEXT,
                DSTabType.COMPANY,
                DSTabType.TITLE,
                -> {
                    if (tab.locked == true) {
                        if (!tab.value.isNullOrEmpty()) {
                            loadTextTab(tab, tab.locked)
                            showHideTab(tab)
                        }
                    } else {
                        loadTextTab(tab, tab.locked)
                        showHideTab(tab)
                    }
                }
                DSTabType.EMAIL_ADDRESS -> {
                    val loggedInUser = AuthUtils.getAuthUser().user
                    if (signer.type == DSRecipientType.SIGNER) {
                        tab.value = loggedInUser.email
                        tab.value?.let { value ->
                            loadStaticTextTab(tab, value)
                        }
                    } else {
                        if (tab.locked == true) {
                            if (!tab.value.isNullOrEmpty()) {
                                loadTextTab(tab, tab.locked)
                            }
                        } else {
                            loadTextTab(tab, tab.locked)
                        }
                    }
                }
                DSTabType.CHECKBOX -> {
                    val checkBoxChecked = tab.value?.toBoolean() ?: false
                    if (tab.locked == true) {
                        if (checkBoxChecked) {
                            OfflineUtils.vectorToBitmap(
                                context,
                                R.drawable.ic_check_box_checked,
                            )?.let {
                                loadStaticImageTab(tab, it)
                                showHideTab(tab)
                            }
                        }
                    } else {
                        loadCheckBoxTab(tab)
                        showHideTab(tab)
                    }
                }

                DSTabType.LIST -> {
                    if (tab.optional == true) {
                        if (tab.locked == true) {
                            tab.value?.let { value ->
                                loadStaticTextTab(tab, value)
                                showHideTab(tab)
                            }
                        } else {
                            loadDropDownTab(tab)
                            showHideTab(tab)
                        }
                    } else {
                        loadDropDownTab(tab)
                    }
                }

                DSTabType.RADIO -> {
                    val radioChecked = tab.value?.toBoolean() ?: false
                    if (tab.optional == true) {
                        if (tab.locked == true) {
                            if (radioChecked) {
                                OfflineUtils.vectorToBitmap(
                                    context,
                                    R.drawable.ic_radio_button_checked,
                                )?.let {
                                    loadStaticImageTab(tab, it)
                                    showHideTab(tab)
                                }
                            }
                        } else {
                            loadRadioTab(tab)
                            showHideTab(tab)
                        }
                    } else {
                        loadRadioTab(tab)
                    }
                }

                else -> {
                    DSMLog.e(TAG, "Unsupported tab")
                }
            }
        }
    }

    fun renderAnnotation(
        activity: OfflineSigningActivity,
        annotation: Annotation,
        renderListener: RenderListener,
    ) {
        when (annotation.annotationHolder.annotationType) {
            AnnotationType.SIGNATURE -> {
                (annotation as? SignatureAnnotation)?.let { signature ->
                    try {
                        /**
                         * Case 1. If signInEachLocation is ON then show the draw sheet for each signature annotation
                         * Case 2. If it is OFF and the annotation is already signed then draw its default image
                         * Case 3. If it is OFF and a signature was drawn before then draw that signature
                         * Case 4. Otherwise use the pre-configured signature when that setting is enabled and
                         * the logged in user is the signer, else show the draw sheet
                         */

                        val signInEachLocationFlag =
                            DSISharedPreferences(context).isSignInEachLocationEnabled()
                        if (signInEachLocationFlag) {
                            drawSignature(activity, signature, renderListener)
                        } else {
                            if (signature.signed) {
                                showSignatureTab(signature, signature.getDefaultImage(), true, renderListener)
                            } else {
                                val defaultSignature = getSignature()
                                if (defaultSignature != null) {
                                    defaultSignature?.let {
                                        showSignatureTab(signature, it, false, renderListener)
                                    }
                                } else {
                                    val loggedInUser = AuthUtils.getAuthUser().user
                                    val preConfiguredSignatureSettingValue =
                                        DSISharedPreferences(activity.applicationContext)
                                            .getEnablePreConfiguredSignatureInOfflineSigning()
                                    if (preConfiguredSignatureSettingValue &&
                                        loggedInUser.email.equals(
                                            signer?.email,
                                            true,
                                        )
                                    ) {
                                        getPreConfiguredSignature(activity, signature, renderListener)
                                    } else {
                                        drawSignature(activity, signature, renderListener)
                                    }
                                }
                            }
                        }
                    } catch (exception: DSOfflineSigningException) {
                        DSMLog.e(TAG, "Error in drawing/showing Signature " + exception.message)

                        renderListener.onError(
                            signature,
                            "Error in drawing/showing Signature " + exception.message,
                        )
                    }
                }
            }
            AnnotationType.INITIALS -> {
                (annotation as? InitialsAnnotation)?.let { initials ->
                    try {
                        /**
                         * Case 1. If signInEachLocation is ON then show the draw sheet for each initials annotation
                         * Case 2. If it is OFF, reuse the initials drawn before, or the pre-configured
                         * initials when allowed, else show the draw sheet
                         */

                        val signInEachLocationFlag =
                            DSISharedPreferences(context).isSignInEachLocationEnabled()
                        if (signInEachLocationFlag) {
                            drawInitials(activity, initials, renderListener)
                        } else {
                            if (initials.signed) {
                                initials.getDefaultImage()?.let { defaultImage ->
                                    showInitialsTab(initials, defaultImage, true, renderListener)
                                }
                            } else {
                                val defaultInitials = getInitials()
                                if (defaultInitials != null) {
                                    defaultInitials?.let {
                                        showInitialsTab(initials, it, false, renderListener)
                                    }
                                } else {
                                    val loggedInUser = AuthUtils.getAuthUser().user
                                    val preConfiguredSignatureSettingValue =
                                        DSISharedPreferences(activity.applicationContext)
                                            .getEnablePreConfiguredSignatureInOfflineSigning()
                                    if (preConfiguredSignatureSettingValue &&
                                        loggedInUser.email.equals(
                                            signer?.email,
                                            true,
                                        )
                                    ) {
                                        getPreConfiguredInitials(activity, initials, renderListener)
                                    } else {
                                        drawInitials(activity, initials, renderListener)
                                    }
                                }
                            }
                        }
                    } catch (exception: DSOfflineSigningException) {
                        DSMLog.e(TAG, "Error in drawing/showing Initials " + exception.message)

                        renderListener.onError(
                            initials,
                            "Error in drawing/showing Initials " + exception.message,
                        )
                    }
                }
            }
            AnnotationType.FIRST_NAME,
            AnnotationType.LAST_NAME,
            AnnotationType.TEXT,
            AnnotationType.FULL_NAME,
            AnnotationType.COMPANY,
            AnnotationType.TITLE,
            -> {
                (annotation as? TextAnnotation)?.render(pdfFragment)
            }
            AnnotationType.CHECKBOX -> {
                (annotation as? CheckBoxAnnotation)?.let {
                    it.setChecked(!it.isChecked, it.focused, it.error)
                    it.render(pdfFragment)
                }
            }
            AnnotationType.RADIO_BUTTON -> {
                (annotation as? RadioButtonAnnotation)?.let {
                    if (it.isEnabled) {
                        return@renderAnnotation
                    }

                    it.enable(true)
                    it.render(pdfFragment)
                }
            }

            else -> {
                // do nothing
            }
        }
    }

    fun setAnnotationFocus(
        focused: Boolean,
        error: Boolean,
        annotation: Annotation,
    ) {
        when (annotation.annotationHolder.annotationType) {
            AnnotationType.SIGNATURE,
            AnnotationType.INITIALS,
            -> {
                val imageBitMap =
                    (annotation as? ImageAnnotation)?.let {
                        val bitmap =
                            if (!it.signed) {
                                it.getDefaultImage()
                            } else {
                                if (focused) it.getImage() else it.getOriginalImage()
                            }
                        bitmap
                    }

                imageBitMap?.let {
                    (annotation as? ImageAnnotation)?.let { annotation ->
                        annotation.setImage(it, focused, error)
                        annotation.render(pdfFragment)
                    }
                }
            }
            AnnotationType.FIRST_NAME,
            AnnotationType.LAST_NAME,
            AnnotationType.TEXT,
            AnnotationType.FULL_NAME,
            AnnotationType.COMPANY,
            AnnotationType.TITLE,
            AnnotationType.DATE_SIGNED,
            AnnotationType.EMAIL_ADDRESS,
            -> {
                (annotation as? TextAnnotation)?.let {
                    it.setText(it.getValue(), it.editable, focused, error)
                    it.render(pdfFragment)
                }
            }
            AnnotationType.CHECKBOX -> {
                (annotation as? CheckBoxAnnotation)?.let {
                    it.setChecked(it.isChecked, focused, error)
                    it.render(pdfFragment)
                }
            }
            AnnotationType.DROP_DOWN -> {
                (annotation as? DropDownAnnotation)?.let {
                    it.options?.let { options ->
                        it.setOptions(options, focused, error)
                        it.render(pdfFragment)
                    }
                }
            }
            AnnotationType.RADIO_BUTTON -> {
                (annotation as? RadioButtonAnnotation)?.let {
                    it.focused = focused
                    it.error = error

                    it.enable(it.isEnabled)
                    it.render(pdfFragment)
                }
            }
        }
    }

    fun setInitialsImage(imageString: String) {
        this.initialsImage = imageString
    }

    fun setSignatureImage(imageString: String) {
        this.signatureImage = imageString
    }

    fun setTabs(tabs: List<DSTab>) {
        this.tabs = tabs
    }

    fun showTab(tab: DSTab) {
        val pageNum = getTabPageNumber(tab)
        annotationFactory.getDSAnnotation(tab.tabId, pageNum)?.let { dsAnnotation ->
            dsAnnotation.annotation?.let {
                pdfFragment.showWidget(it)
            }

            dsAnnotation.annotationHolder.show = true
            annotationFactory.addRequiredAnnotation(dsAnnotation)
        }
    }

    // region Unit testing
    fun testBitmapToStringSingle(bitmap: Bitmap): Single<String> {
        return bitmapToStringSingle(bitmap)
    }

    fun testEditInitialsAnnotation(
        dsInitialsAnnotation: InitialsAnnotation,
        bitmap: Bitmap,
        widthDp: Float,
    ): ImageAnnotation? {
        return editInitialsAnnotation(dsInitialsAnnotation, bitmap, widthDp)
    }

    fun testEditSignatureAnnotation(
        dsSignatureAnnotation: SignatureAnnotation,
        bitmap: Bitmap,
        widthDp: Float,
    ): ImageAnnotation? {
        return editSignatureAnnotation(dsSignatureAnnotation, bitmap, widthDp)
    }

    fun testGetTab(tabId: String): DSTab? {
        return getTab(tabId)
    }

    fun testGetTabPageNumber(tab: DSTab): Int? {
        return getTabPageNumber(tab)
    }

    fun testShowCheckBoxAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNum: Int,
        rect: Rect,
        isChecked: Boolean,
        required: Boolean,
        focused: Boolean,
        disabled: Boolean,
        error: Boolean,
    ): CheckBoxAnnotation? {
        return showCheckBoxAnnotation(
            id,
            annotationType,
            pageNum,
            rect,
            isChecked,
            required,
            focused,
            disabled,
            error,
            null,
            null,
        )
    }

    fun testShowDateSignedAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNum: Int,
        rect: Rect,
        date: String?,
    ): DateSignedAnnotation? {
        return showDateSignedAnnotation(id, annotationType, pageNum, rect, date, null, null)
    }

    fun testShowDropDownAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNum: Int,
        rect: Rect,
        options: MutableList<DropDownAnnotation.DropDownOption>,
        required: Boolean,
        focused: Boolean,
        disabled: Boolean,
        error: Boolean,
    ): DropDownAnnotation? {
        return showDropDownAnnotation(
            id,
            annotationType,
            pageNum,
            rect,
            options,
            required,
            focused,
            disabled,
            error,
            null,
            null,
        )
    }

    fun testShowFullNameAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNum: Int,
        rect: Rect,
        fullName: String?,
    ): FullNameAnnotation? {
        return showFullNameAnnotation(id, annotationType, pageNum, rect, fullName, null, null)
    }

    fun testShowImageAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNum: Int,
        rect: Rect,
        image: Bitmap?,
        required: Boolean,
        focused: Boolean,
        error: Boolean,
    ): ImageAnnotation? {
        return showImageAnnotation(id, annotationType, pageNum, rect, image, required, focused, error, null, null)
    }

    fun testShowInitialsTab(
        dsInitialsAnnotation: InitialsAnnotation,
        initialBitmap: Bitmap?,
        disabled: Boolean,
        renderListener: RenderListener,
    ) {
        showInitialsTab(dsInitialsAnnotation, initialBitmap, disabled, renderListener)
    }

    fun testShowRadioButtonAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNum: Int,
        rect: Rect,
        isChecked: Boolean,
        required: Boolean,
        disabled: Boolean,
        radioButtonGroup: RadioButtonGroup,
    ): RadioButtonAnnotation? {
        return showRadioButtonAnnotation(
            id, annotationType, pageNum, rect, isChecked, required,
            disabled, radioButtonGroup, null, null, null
        )
    }

    fun testShowTextAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNum: Int,
        rect: Rect,
        text: String?,
        disabled: Boolean,
        required: Boolean,
        focused: Boolean,
        error: Boolean,
        maxLength: Int?,
        disableAutoSize: Boolean = false,
        fontSize: String? = null,
        concealValueOnDocument: Boolean? = null,
    ): TextAnnotation? {
        return showTextAnnotation(
            id, annotationType, pageNum, rect, text, disabled, required,
            focused, error, maxLength, disableAutoSize, fontSize, null, null, concealValueOnDocument
        )
    }
    // endregion

    fun validateAnnotations(context: Context): Boolean {
        val signatureAnnotations = annotationFactory.getDSAnnotations()
        signatureAnnotations.forEach {
            if (it.annotationHolder.annotationType == AnnotationType.EMAIL_ADDRESS) {
                val emailAddress = it.getValue()?.let { email -> email.trim() }

                if (!emailAddress.isNullOrEmpty() && !DSMUtils.isEmailValid(emailAddress)) {
                    val error =
                        context.resources.getString(
                            R.string.ds_offline_signing_invalid_email_address,
                        )
                    throw DSOfflineSigningException(error)
                }
            }
        }
        return true
    }

    companion object {
        const val INITIALS_SCALE_FACTOR = 2
        const val SIGNATURE_SCALE_FACTOR = 3

        private val TAG = AnnotationRenderer::class.java.simpleName
    }
}
