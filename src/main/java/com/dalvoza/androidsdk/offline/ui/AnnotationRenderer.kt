package com.dalvoza.androidsdk.offline.ui

import io.reactivex.schedulers.Schedulers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.dalvoza.androidsdk.R
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMException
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
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.listeners.DSDrawListener
import com.dalvoza.androidsdk.offline.ui.DropDownAnnotation.DropDownOption
import com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity
import com.dalvoza.androidsdk.offline.util.ImageUtils
import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.pdftron.common.PDFNetException
import com.pdftron.pdf.PDFDoc
import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.Rect
import com.pdftron.pdf.tools.ToolManager
import gf.t
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import io.reactivex.android.schedulers.AndroidSchedulers

class AnnotationRenderer(
    private val context: Context,
    private val pdfViewCtrl: PDFViewCtrl,
    private val pdfDoc: PDFDoc,
    private val annotationFactory: AnnotationFactory,
    private val documentIdPageNumIndexMap: HashMap<String, Int>
) {
    private var initialsImage: String? = null
    private var initialsWidth = 0f
    private var signatureImage: String? = null
    private var signatureWidth = 0f
    private var tabs: List<DSTab>? = null
    private var signer: DSEnvelopeRecipient? = null
    var toolManager: ToolManager? = null

    private fun bitmapToStringSingle(bitmap: Bitmap): t<String> {
        return t.d { emitter->
            try {
                val string = ImageUtils.bitmapToString(bitmap)
                if (string == null) {
                    emitter.onError(
                        Exception("Error while converting Bitmap to String")
                    )
                } else {
                    emitter.onSuccess(string)
                }
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }
    }

    private fun drawInitials(
        activity: OfflineSigningActivity,
        annotation: InitialsAnnotation,
        listener: RenderListener
    ) {
        activity.drawInitials(object : DSDrawListener {
            override fun onFinishedDrawing(bitmap: Bitmap?, type: DSSignatureType) {
                if (bitmap != null) {
                    renderInitialsAnnotation(bitmap, annotation, listener)
                }
            }

            override fun onDrawCanceled() {
                listener.onDrawCancelled(annotation)
            }

            override fun onError(error: String?) {
                listener.onError(annotation, error)
            }
        })
    }

    private fun drawSignature(
        activity: OfflineSigningActivity,
        annotation: SignatureAnnotation,
        listener: RenderListener
    ) {
        activity.drawSignature(object : DSDrawListener {
            override fun onFinishedDrawing(bitmap: Bitmap?, type: DSSignatureType) {
                if (bitmap != null) {
                    renderSignatureAnnotation(bitmap, annotation, listener)
                }
            }

            override fun onDrawCanceled() {
                listener.onDrawCancelled(annotation)
            }

            override fun onError(error: String?) {
                listener.onError(annotation, error)
            }
        })
    }

    private fun editInitialsAnnotation(
        annotation: InitialsAnnotation,
        bitmap: Bitmap,
        width: Float
    ): ImageAnnotation? {
        val annotationRect = annotation.annotationHolder.rect
        val rect = Rect(
            annotationRect.g(),
            annotationRect.i(),
            annotationRect.g() + width,
            annotationRect.j()
        )
        annotationFactory.deleteAnnotation(
            pdfViewCtrl,
            annotation,
            annotation.annotationHolder.pageNum
        )
        return showImageAnnotation(
            annotation.annotationHolder.tabId,
            annotation.annotationHolder.annotationType,
            annotation.annotationHolder.pageNum,
            rect,
            bitmap,
            annotation.annotationHolder.required,
            annotation.focused,
            annotation.error
        )
    }

    private fun editSignatureAnnotation(
        annotation: SignatureAnnotation,
        bitmap: Bitmap,
        width: Float
    ): ImageAnnotation? {
        val annotationRect = annotation.annotationHolder.rect
        val rect = Rect(
            annotationRect.g(),
            annotationRect.i(),
            annotationRect.g() + width,
            annotationRect.j()
        )
        annotationFactory.deleteAnnotation(
            pdfViewCtrl,
            annotation,
            annotation.annotationHolder.pageNum
        )
        return showImageAnnotation(
            annotation.annotationHolder.tabId,
            annotation.annotationHolder.annotationType,
            annotation.annotationHolder.pageNum,
            rect,
            bitmap,
            annotation.annotationHolder.required,
            annotation.focused,
            annotation.error
        )
    }

    // Uses the initials kept in the secure store, falling back to letting the user draw them
    private fun getPreConfiguredInitials(
        activity: OfflineSigningActivity,
        annotation: Annotation,
        listener: RenderListener
    ) {
        val secureStore = DSMCore.getInstance().secureStore
        if (secureStore != null && annotation.annotationHolder.annotationType == AnnotationType.INITIALS) {
            val initialsAnnotation = annotation as InitialsAnnotation
            var inputStream: InputStream? = null
            try {
                val storedInitialsBytes = secureStore.getData("UserInitials")
                if (storedInitialsBytes == null) {
                    drawInitials(activity, initialsAnnotation, listener)
                    return
                }
                inputStream = ByteArrayInputStream(storedInitialsBytes)
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = false }
                val preConfiguredInitialsBitmap = BitmapFactory.decodeStream(inputStream, null, options)
                preConfiguredInitialsBitmap?.let {
                    renderInitialsAnnotation(it, initialsAnnotation, listener)
                } ?: drawInitials(activity, initialsAnnotation, listener)
            } catch (e: Exception) {
                DSMLog.d(TAG, e)
                drawInitials(activity, initialsAnnotation, listener)
            } finally {
                inputStream?.close()
            }
        }
    }

    // Uses the signature kept in the secure store, falling back to letting the user draw it
    private fun getPreConfiguredSignature(
        activity: OfflineSigningActivity,
        annotation: Annotation,
        listener: RenderListener
    ) {
        val secureStore = DSMCore.getInstance().secureStore
        if (secureStore != null && annotation.annotationHolder.annotationType == AnnotationType.SIGNATURE) {
            val signatureAnnotation = annotation as SignatureAnnotation
            var inputStream: InputStream? = null
            try {
                val storedSignatureBytes = secureStore.getData("UserSignature")
                if (storedSignatureBytes == null) {
                    drawSignature(activity, signatureAnnotation, listener)
                    return
                }
                inputStream = ByteArrayInputStream(storedSignatureBytes)
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = false }
                val preConfiguredSignatureBitmap = BitmapFactory.decodeStream(inputStream, null, options)
                preConfiguredSignatureBitmap?.let {
                    renderSignatureAnnotation(it, signatureAnnotation, listener)
                } ?: drawSignature(activity, signatureAnnotation, listener)
            } catch (e: Exception) {
                DSMLog.d(TAG, e)
                drawSignature(activity, signatureAnnotation, listener)
            } finally {
                inputStream?.close()
            }
        }
    }

    private fun getTab(tabId: String): DSTab? {
        return tabs?.firstOrNull { it.tabId == tabId }
    }

    private fun getTabPageNumber(tab: DSTab): Int? {
        val pageNumber = tab.pageNumber ?: return null
        val startIndex = documentIdPageNumIndexMap[tab.documentId] ?: return null
        return pageNumber + startIndex
    }

    private fun isRequired(tab: DSTab): Boolean {
        return tab.optional == null || tab.optional == false
    }

    private fun loadCheckBoxTab(tab: DSTab) {
        val pageNumber = getTabPageNumber(tab)
        var annotation = annotationFactory.getDSAnnotation(tab.tabId, pageNumber)
        if (annotation == null) {
            val rect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNumber)
            if (rect != null) {
                val annotationType = AnnotationUtils.getAnnotationType(tab.type)
                if (annotationType != null) {
                    val required = isRequired(tab)
                    if (pageNumber != null) {
                        annotation = showCheckBoxAnnotation(
                            tab.tabId,
                            annotationType,
                            pageNumber,
                            rect,
                            tab.value?.toBoolean() ?: false,
                            required,
                            false,
                            tab.locked ?: false,
                            false,
                            tab.tabGroupLabel
                        )
                    }
                    if (annotation == null) {
                        DSMLog.e(TAG, "Checkbox tab Page Number is null")
                    }
                }
            } else {
                DSMLog.e(TAG, "Checkbox tab Page Rect is null")
            }
        }
    }

    @Generated
    private fun loadDateSignedTab(tab: DSTab, message: String) {
        val pageNumber = getTabPageNumber(tab)
        var annotation = annotationFactory.getDSAnnotation(tab.tabId, pageNumber)
        if (annotation == null) {
            val rect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNumber)
            val tabHeight = AnnotationUtils.getOriginalTabHeight(tab)
            if (rect != null) {
                val fontSize = tab.fontSize
                if (fontSize != null) {
                    val fontSizeValue = fontSize.replace("size", "").toDouble()
                    if (message.isNotEmpty()) {
                        // Enlarge the rect when the date text is too long for it
                        val textWidth = fontSizeValue * message.length
                        if (textWidth > 260) {
                            val height = rect.e()
                            rect.p(rect.g() + textWidth)
                            rect.r(rect.i() - height * 1.2)
                        }
                    }
                }
                val annotationType = AnnotationUtils.getAnnotationType(tab.type)
                if (annotationType != null) {
                    val required = isRequired(tab)
                    if (pageNumber != null) {
                        annotation = showTextAnnotation(
                            tab.tabId, annotationType, pageNumber, rect,
                            message, true,
                            required, false, false, tab.maxLength, tab.disableAutoSize == true,
                            tab.fontSize
                        )
                    }
                    if (annotation == null) {
                        DSMLog.e(TAG, "Text tab Page Number is null")
                    }
                }
            } else {
                DSMLog.e(TAG, "Text tab Page Rect is null")
            }
        }
    }

    private fun loadDropDownTab(tab: DSTab) {
        val pageNumber = getTabPageNumber(tab)
        var annotation = annotationFactory.getDSAnnotation(tab.tabId, pageNumber)
        if (annotation == null) {
            val rect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNumber)
            if (rect != null) {
                val annotationType = AnnotationUtils.getAnnotationType(tab.type)
                if (annotationType != null) {
                    val required = isRequired(tab)
                    val tabListItems = tab.listItems
                    if (tabListItems != null) {
                        if (tabListItems.isNotEmpty()) {
                            val dropDownOptions = ArrayList<DropDownOption>(tabListItems.size)
                            for (item in tabListItems) {
                                dropDownOptions.add(
                                    DropDownOption(
                                        item.text,
                                        item.value, item.selected
                                    )
                                )
                            }
                            if (pageNumber != null) {
                                annotation = showDropDownAnnotation(
                                    tab.tabId,
                                    annotationType,
                                    pageNumber,
                                    rect,
                                    dropDownOptions,
                                    required,
                                    false,
                                    tab.locked ?: false,
                                    false
                                )
                            }
                            if (annotation == null) {
                                DSMLog.e(TAG, "Dropdown tab Page Number is null")
                            }
                        }
                    } else if (annotation == null) {
                        DSMLog.e(TAG, "There are no list Items in Dropdown tab")
                    }
                }
            } else {
                DSMLog.e(TAG, "Dropdown tab Page Rect is null")
            }
        }
    }

    private fun loadFullNameTab(tab: DSTab, message: String) {
        val pageNumber = getTabPageNumber(tab)
        var annotation = annotationFactory.getDSAnnotation(tab.tabId, pageNumber)
        if (annotation == null) {
            val rect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNumber)
            val tabHeight = AnnotationUtils.getOriginalTabHeight(tab)
            if (rect != null) {
                val annotationType = AnnotationUtils.getAnnotationType(tab.type)
                if (annotationType != null) {
                    val required = isRequired(tab)
                    if (pageNumber != null) {
                        annotation = showTextAnnotation(
                            tab.tabId, annotationType, pageNumber, rect,
                            message, true,
                            required, false, false, tab.maxLength, tab.disableAutoSize == true,
                            tab.fontSize
                        )
                    }
                    if (annotation == null) {
                        DSMLog.e(TAG, "Text tab Page Number is null")
                    }
                }
            } else {
                DSMLog.e(TAG, "Text tab Page Rect is null")
            }
        }
    }

    private fun loadImageTab(tab: DSTab) {
        val pageNumber = getTabPageNumber(tab)
        var annotation = annotationFactory.getDSAnnotation(tab.tabId, pageNumber)
        if (annotation == null) {
            val rect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNumber)
            if (rect != null) {
                val annotationType = AnnotationUtils.getAnnotationType(tab.type)
                if (annotationType != null) {
                    val required = isRequired(tab)
                    if (pageNumber != null) {
                        annotation = showImageAnnotation(
                            tab.tabId, annotationType, pageNumber, rect, null,
                            required, false, false
                        )
                    }
                    if (annotation == null) {
                        DSMLog.e(TAG, "Image tab Page Number is null")
                    }
                }
            } else {
                DSMLog.e(TAG, "Image tab Page Rect is null")
            }
        }
    }

    private fun loadRadioTab(tab: DSTab) {
        val pageNumber = getTabPageNumber(tab)
        val annotation = annotationFactory.getDSAnnotation(tab.tabId, pageNumber)
        if (annotation == null) {
            val rect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNumber)
            if (rect != null) {
                val annotationType = AnnotationUtils.getAnnotationType(tab.type)
                if (annotationType != null) {
                    val required = isRequired(tab)
                    val groupName = tab.groupName
                    if (groupName != null) {
                        val group = annotationFactory.getDSRadioGroup(groupName, false, false)
                        if (group != null) {
                            if (pageNumber != null) {
                                showRadioButtonAnnotation(
                                    tab.tabId,
                                    annotationType,
                                    pageNumber,
                                    rect,
                                    tab.value?.toBoolean() ?: false,
                                    required,
                                    tab.locked ?: false,
                                    group
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private fun loadStaticImageTab(tab: DSTab, bitmap: Bitmap) {
        val pageNumber = getTabPageNumber(tab)
        val rect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNumber)
        if (rect != null) {
            if (pageNumber != null) {
                ImageElement(context, ElementHolder(rect, pdfDoc, pageNumber)).setImage(bitmap)
            }
        }
    }

    private fun loadStaticTextTab(tab: DSTab, message: String) {
        val pageNumber = getTabPageNumber(tab)
        val tabHeight = AnnotationUtils.getOriginalTabHeight(tab)
        val rect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNumber)
        if (rect != null) {
            if (pageNumber != null) {
                val elementHolder = ElementHolder(rect, pdfDoc, pageNumber)
                elementHolder.setTabHeight(tabHeight)
                TextElement(context, elementHolder)
                    .setText(message)
            }
        }
    }

    private fun loadTextTab(tab: DSTab, locked: Boolean?) {
        val pageNumber = getTabPageNumber(tab)
        var annotation = annotationFactory.getDSAnnotation(tab.tabId, pageNumber)
        if (annotation == null) {
            val rect = AnnotationUtils.getPageRect(tab, pdfDoc, pageNumber)
            if (rect != null) {
                val annotationType = AnnotationUtils.getAnnotationType(tab.type)
                if (annotationType != null) {
                    val required = isRequired(tab)
                    if (pageNumber != null) {
                        annotation = showTextAnnotation(
                            tab.tabId, annotationType, pageNumber,
                            rect, tab.value, locked == true,
                            required, false, false, tab.maxLength, tab.disableAutoSize == true,
                            tab.fontSize
                        )
                    }
                    if (annotation == null) {
                        DSMLog.e(TAG, "Text tab Page Number is null")
                    }
                }
            } else {
                DSMLog.e(TAG, "Text tab Page Rect is null")
            }
        }
    }

    private fun renderInitialsAnnotation(
        bitmap: Bitmap,
        initialsAnnotation: InitialsAnnotation,
        listener: RenderListener
    ) {
        val heightInPixels = bitmap.width * OfflineUtils.convertDpToPixels(
            context,
            initialsAnnotation.annotationHolder.rect.e().toFloat()
        ) / bitmap.height
        initialsWidth = minOf(
            OfflineUtils.convertPixelsToDp(context, heightInPixels).toDouble(),
            2 * initialsAnnotation.annotationHolder.rect.f()
        ).toFloat()
        val renderedAnnotation =
            editInitialsAnnotation(initialsAnnotation, bitmap, initialsWidth)
        val annotation = renderedAnnotation as? InitialsAnnotation
        if (annotation != null) {
            annotation.setSigned(true)
            annotationFactory.replaceAnnotation(initialsAnnotation, annotation)
            annotation.originalImage?.let {
                bitmapToStringSingle(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .o(
                        { string ->
                            this.initialsImage = string
                            listener.onInitialsDrawn(annotation)
                        },
                        { error ->
                            listener.onError(initialsAnnotation, error.message)
                        }
                    )
            } ?: listener.onError(initialsAnnotation, "Initial Image is null")
        } else {
            listener.onError(initialsAnnotation, "Initials Annotation is null")
        }
    }

    private fun renderSignatureAnnotation(
        bitmap: Bitmap,
        signatureAnnotation: SignatureAnnotation,
        listener: RenderListener
    ) {
        val heightInPixels = bitmap.width *
                OfflineUtils.convertDpToPixels(
                    context,
                    signatureAnnotation.annotationHolder.rect.e().toFloat()
                ) / bitmap.height
        signatureWidth = minOf(
            OfflineUtils.convertPixelsToDp(context, heightInPixels).toDouble(),
            3 * signatureAnnotation.annotationHolder.rect.f()
        ).toFloat()
        val renderedAnnotation =
            editSignatureAnnotation(signatureAnnotation, bitmap, signatureWidth)
        val annotation = renderedAnnotation as? SignatureAnnotation
        if (annotation != null) {
            annotation.setSigned(true)
            annotationFactory.replaceAnnotation(signatureAnnotation, annotation)
            annotation.originalImage?.let {
                bitmapToStringSingle(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .o(
                        { string ->
                            signatureImage = string
                            listener.onSignatureDrawn(annotation)
                        },
                        { error ->
                            listener.onError(signatureAnnotation, error.message)
                        }
                    )
            } ?: listener.onError(signatureAnnotation, "Signature Image is null")
        } else {
            listener.onError(signatureAnnotation, "Signature Annotation is null")
        }
    }

    private fun showCheckBoxAnnotation(
        tabId: String,
        type: AnnotationType,
        page: Int,
        rect: Rect,
        isChecked: Boolean,
        required: Boolean,
        isFocused: Boolean,
        isLocked: Boolean,
        isError: Boolean,
        tabGroupLabel: String?
    ): CheckBoxAnnotation? {
        var renderedAnnotation: CheckBoxAnnotation? = null
        showOrUpdateAnnotation {
            val annotationHolder = AnnotationHolder(
                tabId,
                page,
                required,
                type,
                pdfDoc,
                rect,
                pdfViewCtrl,
                isLocked
            )
            annotationHolder.tabGroupLabel = tabGroupLabel
            renderedAnnotation = annotationFactory.create(
                context,
                annotationHolder
            ) as? CheckBoxAnnotation
            // A checkbox in a tab group with a minimum selection count is required
            signer?.let { dsParticipant ->
                val tabGroup = dsParticipant.tabs?.firstOrNull {
                    it.type == DSTabType.TAB_GROUP
                            && renderedAnnotation?.annotationHolder?.tabGroupLabel == it.groupLabel
                }
                tabGroup?.minimumRequired?.let { minimumRequired ->
                    if (minimumRequired > 0) {
                        annotationHolder.setRequired(true)
                    }
                }
            }
            renderedAnnotation?.let {
                it.setChecked(isChecked, isFocused, isError)
                it.render(pdfViewCtrl)
            }
        }
        return renderedAnnotation
    }

    private fun showDateSignedAnnotation(
        tabId: String,
        type: AnnotationType,
        page: Int,
        rect: Rect,
        message: String?
    ): DateSignedAnnotation? {
        var renderedAnnotation: DateSignedAnnotation? = null
        showOrUpdateAnnotation {
            val annotationHolder =
                AnnotationHolder(tabId, page, false, type, pdfDoc, rect, pdfViewCtrl)
            renderedAnnotation = annotationFactory.create(
                context,
                annotationHolder
            ) as? DateSignedAnnotation
            if (renderedAnnotation != null) {
                if (message != null) {
                    renderedAnnotation!!.setDisabled()
                    renderedAnnotation!!.setText(message, false, false, false)
                }
                renderedAnnotation!!.render(pdfViewCtrl)
            }
        }
        return renderedAnnotation
    }

    private fun showDropDownAnnotation(
        tabId: String,
        type: AnnotationType,
        page: Int,
        rect: Rect,
        options: List<DropDownOption>?,
        required: Boolean,
        isFocused: Boolean,
        isLocked: Boolean,
        isError: Boolean
    ): DropDownAnnotation? {
        var renderedAnnotation: DropDownAnnotation? = null
        showOrUpdateAnnotation {
            val annotationHolder =
                AnnotationHolder(
                    tabId, page, required, type, pdfDoc, rect, pdfViewCtrl, isLocked
                )
            renderedAnnotation = annotationFactory.create(
                context,
                annotationHolder
            ) as? DropDownAnnotation
            if (renderedAnnotation != null && options != null && options.isNotEmpty()) {
                val defaultOptions = ArrayList<DropDownOption>()
                for (option in options) {
                    if (option.isDefaultOption) {
                        defaultOptions.add(option)
                    }
                }
                if (defaultOptions.isNotEmpty()) {
                    renderedAnnotation!!.setSelectedOption(defaultOptions[0])
                }
                renderedAnnotation!!.setOptions(
                    options,
                    isFocused,
                    isError
                )
                renderedAnnotation!!.render(pdfViewCtrl)
            }
        }
        return renderedAnnotation
    }

    private fun showFullNameAnnotation(
        tabId: String,
        type: AnnotationType,
        page: Int,
        rect: Rect,
        message: String?
    ): FullNameAnnotation? {
        var renderedAnnotation: FullNameAnnotation? = null
        showOrUpdateAnnotation {
            val annotationHolder =
                AnnotationHolder(tabId, page, false, type, pdfDoc, rect, pdfViewCtrl)
            renderedAnnotation = annotationFactory.create(
                context,
                annotationHolder
            ) as? FullNameAnnotation
            if (renderedAnnotation != null) {
                if (message != null) {
                    renderedAnnotation!!.setDisabled()
                    renderedAnnotation!!.setText(message, false, false, false)
                }
                renderedAnnotation!!.render(pdfViewCtrl)
            }
        }
        return renderedAnnotation
    }

    private fun showImageAnnotation(
        tabId: String,
        type: AnnotationType,
        page: Int,
        rect: Rect,
        image: Bitmap?,
        required: Boolean,
        isFocused: Boolean,
        isError: Boolean
    ): ImageAnnotation? {
        var annotation: ImageAnnotation? = null
        showOrUpdateAnnotation {
            val annotationHolder = AnnotationHolder(
                tabId,
                page,
                required,
                type,
                pdfDoc,
                rect,
                pdfViewCtrl
            )
            annotation = annotationFactory.create(context, annotationHolder) as? ImageAnnotation
            if (annotation != null) {
                var tabImage = image
                if (tabImage == null) {
                    tabImage = annotation!!.defaultImage
                }
                if (tabImage != null) {
                    annotation!!.setOriginalImage(tabImage)
                    annotation!!.setImage(tabImage, isFocused, isError)
                }
            }
            annotation?.render(pdfViewCtrl)
        }
        return annotation
    }

    private fun showInitialsTab(
        annotation: InitialsAnnotation,
        initials: Bitmap?,
        usePreLoadedInitials: Boolean,
        listener: RenderListener
    ) {
        if (initials != null) {
            val width = if (usePreLoadedInitials) {
                val tab = getTab(annotation.annotationHolder.tabId)
                if (tab != null) {
                    AnnotationUtils.getDefaultTabWidth(tab)
                } else {
                    OfflineUtils.convertPixelsToDp(context, initials.width.toFloat())
                }
            } else {
                initialsWidth
            }
            val renderedAnnotation = editInitialsAnnotation(
                annotation, initials,
                width
            )
            if (renderedAnnotation != null) {
                renderedAnnotation.setSigned(!usePreLoadedInitials)
                renderedAnnotation.annotationHolder
                    .setRemoveFocusOnOptionalAnnotation(!usePreLoadedInitials)
                renderedAnnotation.annotationHolder.setDefault(usePreLoadedInitials)
                annotationFactory.replaceAnnotation(annotation, renderedAnnotation)
                listener.onInitialsDrawn(renderedAnnotation)
            }
        }
    }

    private fun showOrUpdateAnnotation(action: () -> Unit) {
        pdfViewCtrl.S1(true)
        try {
            action.invoke()
        } finally {
            pdfViewCtrl.Y1()
        }
    }

    private fun showRadioButtonAnnotation(
        tabId: String,
        type: AnnotationType,
        page: Int,
        rect: Rect,
        isSelected: Boolean,
        required: Boolean,
        isLocked: Boolean,
        group: RadioButtonGroup
    ): RadioButtonAnnotation? {
        var radioButtonAnnotation: RadioButtonAnnotation? = null
        showOrUpdateAnnotation {
            val annotationHolder =
                AnnotationHolder(
                    tabId, page, required, type,
                    pdfDoc, rect, pdfViewCtrl, isLocked,
                    group
                )
            val renderedAnnotation =
                annotationFactory.create(context, annotationHolder)
            radioButtonAnnotation = renderedAnnotation as? RadioButtonAnnotation
            if (radioButtonAnnotation != null) {
                radioButtonAnnotation!!.enable(isSelected)
                radioButtonAnnotation!!.render(pdfViewCtrl)
            }
        }
        return radioButtonAnnotation
    }

    private fun showSignatureTab(
        annotation: SignatureAnnotation,
        signature: Bitmap?,
        usePreLoadedSignature: Boolean,
        listener: RenderListener
    ) {
        if (signature != null) {
            val width = if (usePreLoadedSignature) {
                val tab = getTab(annotation.annotationHolder.tabId)
                if (tab != null) {
                    AnnotationUtils.getDefaultTabWidth(tab)
                } else {
                    OfflineUtils.convertPixelsToDp(context, signature.width.toFloat())
                }
            } else {
                signatureWidth
            }
            val renderedAnnotation = editSignatureAnnotation(
                annotation,
                signature,
                width
            )
            if (renderedAnnotation != null) {
                renderedAnnotation.setSigned(!usePreLoadedSignature)
                renderedAnnotation.annotationHolder.setRemoveFocusOnOptionalAnnotation(!usePreLoadedSignature)
                renderedAnnotation.annotationHolder.setDefault(usePreLoadedSignature)
                annotationFactory
                    .replaceAnnotation(annotation, renderedAnnotation)
                listener.onSignatureDrawn(renderedAnnotation)
            }
        }
    }

    private fun showTextAnnotation(
        tabId: String,
        type: AnnotationType,
        page: Int,
        rect: Rect,
        message: String?,
        isLocked: Boolean,
        required: Boolean,
        isFocused: Boolean,
        isError: Boolean,
        maxLength: Int?,
        isFixedHeight: Boolean = false,
        fontSize: String? = null
    ): TextAnnotation? {
        var renderedAnnotation: TextAnnotation? = null
        showOrUpdateAnnotation {
            val annotationHolder = AnnotationHolder(
                tabId,
                page,
                required,
                type,
                pdfDoc,
                rect,
                pdfViewCtrl,
                isLocked,
                null ,
                maxLength,
                isFixedHeight,
                fontSize
            )
            val defaultRect = annotationHolder.rect
            val annotation = annotationFactory.create(context, annotationHolder)
            renderedAnnotation = annotation as? TextAnnotation
            if (renderedAnnotation != null) {
                renderedAnnotation!!.setDefaultRect(defaultRect)
                if (isLocked) {
                    renderedAnnotation!!.setDisabled()
                }
                renderedAnnotation!!.setText(
                    message, !isLocked,
                    isFocused, isError
                )
                renderedAnnotation!!.render(pdfViewCtrl)
            }
        }
        return renderedAnnotation
    }

    fun getInitials(): Bitmap? {
        return this.initialsImage?.let { ImageUtils.stringToBitmap(it) }
    }

    fun getSignature(): Bitmap? {
        return this.signatureImage?.let { ImageUtils.stringToBitmap(it) }
    }

    @Throws(DSOfflineSigningException::class, PDFNetException::class, InterruptedException::class)
    fun loadPriorSignerTabs(tabs: List<DSTab>) {
        for (tab in tabs) {
            when (tab.type) {
                DSTabType.INITIALS, DSTabType.SIGNATURE -> {
                    tab.value?.let { value ->
                        ImageUtils.stringToBitmap(value)?.let { bitmap ->
                            loadStaticImageTab(tab, bitmap)
                        }
                    }
                }

                DSTabType.EMAIL_ADDRESS, DSTabType.TITLE, DSTabType.COMPANY,
                DSTabType.TEXT, DSTabType.LAST_NAME, DSTabType.FIRST_NAME,
                DSTabType.DATE_SIGNED, DSTabType.FULL_NAME -> {
                    if (tab.value != null) {
                        loadTextTab(tab, true)
                    }
                }

                DSTabType.CHECKBOX -> {
                    val isChecked = tab.value?.toBoolean() ?: false
                    val checkBoxImageRes = if (isChecked) {
                        R.drawable.ic_check_box_checked
                    } else {
                        R.drawable.ic_check_box_unchecked
                    }
                    OfflineUtils.vectorToBitmap(context, checkBoxImageRes)?.let { bitmap ->
                        loadStaticImageTab(tab, bitmap)
                    }
                }

                DSTabType.RADIO -> {
                    val isSelected = tab.value?.toBoolean() ?: false
                    val radioImageRes = if (isSelected) {
                        R.drawable.ic_radio_button_checked
                    } else {
                        R.drawable.ic_radio_button_unchecked
                    }
                    OfflineUtils.vectorToBitmap(context, radioImageRes)?.let { bitmap ->
                        loadStaticImageTab(tab, bitmap)
                    }
                }

                DSTabType.LIST -> {
                    tab.value?.let { value ->
                        loadStaticTextTab(tab, value)
                    }
                }

                else -> {
                    DSMLog.e(TAG, "Unsupported tab")
                }
            }
        }
    }

    @Throws(
        DSAuthenticationException::class,
        DSOfflineSigningException::class,
        PDFNetException::class,
        InterruptedException::class
    )
    fun loadTabs(tabs: List<DSTab>, signer: DSEnvelopeRecipient) {
        this.tabs = tabs
        this.signer = signer
        val firstName = DSMUtils.getFirstName(signer.signerName)
        val lastName = DSMUtils.getLastName(signer.signerName)
        for (tab in tabs) {
            when (tab.type) {
                DSTabType.INITIALS, DSTabType.SIGNATURE -> {
                    loadImageTab(tab)
                }

                DSTabType.FULL_NAME -> {
                    val fullName = if (tab.value.isNullOrEmpty()) {
                        signer.signerName
                    } else {
                        tab.value
                    }
                    fullName?.let { loadFullNameTab(tab, it) }
                }

                DSTabType.DATE_SIGNED -> {
                    val formattedDateString =
                        AnnotationUtils.getFormattedDateString(context)
                    loadDateSignedTab(tab, formattedDateString)
                }

                DSTabType.FIRST_NAME -> {
                    val tabFirstName = if (tab.value.isNullOrEmpty()) {
                        firstName
                    } else {
                        tab.value
                    }
                    tabFirstName?.let {
                        tab.value = tabFirstName
                        annotationFactory.setFirstNameAnnotationValue(tabFirstName)
                    }
                    loadTextTab(tab, tab.locked)
                }

                DSTabType.LAST_NAME -> {
                    val tabLastName = if (tab.value.isNullOrEmpty()) {
                        lastName
                    } else {
                        tab.value
                    }
                    tabLastName?.let {
                        tab.value = tabLastName
                        annotationFactory.setLastNameAnnotationValue(tabLastName)
                    }
                    loadTextTab(tab, tab.locked)
                }

                DSTabType.EMAIL_ADDRESS -> {
                    val email = AuthUtils.getAuthUser().user.email
                    if (signer.type == DSRecipientType.SIGNER) {
                        tab.value = email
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

                DSTabType.COMPANY, DSTabType.TEXT, DSTabType.TITLE -> {
                    if (tab.locked == true) {
                        if (!tab.value.isNullOrEmpty()) {
                            loadTextTab(tab, tab.locked)
                        }
                    } else {
                        loadTextTab(tab, tab.locked)
                    }
                }

                DSTabType.CHECKBOX -> {
                    val isChecked = tab.value?.toBoolean() ?: false
                    if (tab.locked != true) {
                        loadCheckBoxTab(tab)
                    } else if (isChecked) {
                        val checkBoxImageRes = R.drawable.ic_check_box_checked
                        OfflineUtils.vectorToBitmap(context, checkBoxImageRes)?.let { bitmap ->
                            loadStaticImageTab(tab, bitmap)
                        }
                    }
                }

                DSTabType.RADIO -> {
                    val isSelected = tab.value?.toBoolean() ?: false
                    if (tab.optional != true) {
                        loadRadioTab(tab)
                    } else if (tab.locked == true) {
                        if (isSelected) {
                            val radioImageRes = R.drawable.ic_radio_button_checked
                            OfflineUtils.vectorToBitmap(context, radioImageRes)?.let { bitmap ->
                                loadStaticImageTab(tab, bitmap)
                            }
                        }
                    } else {
                        loadRadioTab(tab)
                    }
                }

                DSTabType.LIST -> {
                    if (tab.optional != true) {
                        loadDropDownTab(tab)
                    } else if (tab.locked == true) {
                        tab.value?.let { value ->
                            loadStaticTextTab(tab, value)
                        }
                    } else {
                        loadDropDownTab(tab)
                    }
                }

                else -> {
                    DSMLog.e(TAG, "Unsupported tab")
                }
            }
        }
    }

    @Throws(
        DSMException::class,
        DSAuthenticationException::class,
        DSOfflineSigningException::class,
        DocuSignNotInitializedException::class,
        PDFNetException::class,
        IOException::class
    )
    fun renderAnnotation(
        activity: OfflineSigningActivity,
        annotation: Annotation,
        renderListener: RenderListener
    ) {
        when (annotation.annotationHolder.annotationType) {
            AnnotationType.INITIALS -> {
                val initialsAnnotation = annotation as? InitialsAnnotation
                if (initialsAnnotation != null) {
                    try {
                        if (initialsAnnotation.signed) {
                            showInitialsTab(
                                initialsAnnotation,
                                initialsAnnotation.defaultImage,
                                true,
                                renderListener
                            )
                        } else {
                            val initials = getInitials()
                            if (initials != null) {
                                showInitialsTab(
                                    initialsAnnotation,
                                    initials,
                                    false,
                                    renderListener
                                )
                            } else {

                                val signer = AuthUtils.getAuthUser().user
                                val dsisharedPreferences =
                                    DSISharedPreferences(activity.applicationContext)

                                val useSavedSigner =
                                    dsisharedPreferences.enablePreConfiguredSignatureInOfflineSigning &&
                                            signer.email.equals(this.signer?.email, ignoreCase = true)
                                if (useSavedSigner) {
                                    getPreConfiguredInitials(
                                        activity,
                                        initialsAnnotation,
                                        renderListener
                                    )
                                } else {
                                    drawInitials(activity, initialsAnnotation, renderListener)
                                }
                            }
                        }

                    } catch (ex: DSOfflineSigningException) {
                        DSMLog.e(TAG, "Error in drawing/showing Initials " + ex.message)
                        renderListener.onError(
                            initialsAnnotation,
                            "Error in drawing/showing Initials " + ex.message
                        )
                    }
                }
            }

            AnnotationType.SIGNATURE -> {
                val signatureAnnotation = annotation as? SignatureAnnotation
                if (signatureAnnotation != null) {
                    try {
                        if (signatureAnnotation.signed) {
                            showSignatureTab(
                                signatureAnnotation,
                                signatureAnnotation.defaultImage,
                                true,
                                renderListener
                            )
                        } else {
                            val signature = getSignature()
                            if (signature != null) {
                                showSignatureTab(
                                    signatureAnnotation,
                                    signature,
                                    false,
                                    renderListener
                                )
                            } else {
                                val signer = AuthUtils.getAuthUser().user
                                val dsisharedPreferences =
                                    DSISharedPreferences(activity.applicationContext)

                                val useSavedSigner =
                                    dsisharedPreferences.enablePreConfiguredSignatureInOfflineSigning &&
                                            signer.email.equals(this.signer?.email, ignoreCase = true)
                                if (useSavedSigner) {
                                    getPreConfiguredSignature(
                                        activity,
                                        signatureAnnotation,
                                        renderListener
                                    )
                                } else {
                                    drawSignature(activity, signatureAnnotation, renderListener)
                                }
                            }
                        }
                    } catch (ex: DSOfflineSigningException) {
                        DSMLog.e(TAG, "Error in drawing/showing Signature " + ex.message)
                        renderListener.onError(
                            signatureAnnotation,
                            "Error in drawing/showing Signature " + ex.message
                        )
                    }
                }
            }

            AnnotationType.CHECKBOX -> {
                val checkBoxAnnotation = annotation as? CheckBoxAnnotation
                checkBoxAnnotation?.let {
                    checkBoxAnnotation.setChecked(
                        !checkBoxAnnotation.isChecked,
                        checkBoxAnnotation.focused,
                        checkBoxAnnotation.error
                    )
                    checkBoxAnnotation.render(pdfViewCtrl)
                }
            }

            AnnotationType.RADIO_BUTTON -> {
                val radioButtonAnnotation = annotation as? RadioButtonAnnotation
                radioButtonAnnotation?.let {
                    if (!radioButtonAnnotation.isEnabled) {
                        radioButtonAnnotation.enable(true)
                        radioButtonAnnotation.render(pdfViewCtrl)
                    }
                }
            }

            AnnotationType.DROP_DOWN, AnnotationType.INPUT, AnnotationType.EMAIL_ADDRESS,
            AnnotationType.COMPANY, AnnotationType.TITLE, AnnotationType.TEXT -> {
                val textAnnotation = annotation as? TextAnnotation
                textAnnotation?.render(pdfViewCtrl)
            }

            else -> {}
        }
    }

    @Throws(
        DSOfflineSigningException::class,
        DocuSignNotInitializedException::class,
        PDFNetException::class
    )
    fun setAnnotationFocus(
        isFocused: Boolean,
        isError: Boolean,
        annotation: Annotation
    ) {
        when (annotation.annotationHolder.annotationType) {
            AnnotationType.CHECKBOX -> {
                val checkBoxAnnotation = annotation as? CheckBoxAnnotation
                checkBoxAnnotation?.let {
                    checkBoxAnnotation.setChecked(checkBoxAnnotation.isChecked, isFocused, isError)
                    checkBoxAnnotation.render(pdfViewCtrl)
                }
            }

            AnnotationType.EMAIL_ADDRESS, AnnotationType.COMPANY, AnnotationType.TITLE,
            AnnotationType.TEXT, AnnotationType.LAST_NAME, AnnotationType.FIRST_NAME,
            AnnotationType.DATE_SIGNED, AnnotationType.FULL_NAME -> {
                val textAnnotation = annotation as? TextAnnotation
                textAnnotation?.let {
                    textAnnotation.setText(
                        textAnnotation.value,
                        textAnnotation.editable,
                        isFocused,
                        isError
                    )
                    textAnnotation.render(pdfViewCtrl)
                }
            }

            AnnotationType.SIGNATURE, AnnotationType.INITIALS -> {
                val imageAnnotation = annotation as? ImageAnnotation
                imageAnnotation?.let {
                    val imageBitmap = if (!imageAnnotation.signed) {
                        imageAnnotation.defaultImage
                    } else {
                        if (isFocused) {
                            imageAnnotation.image
                        } else {
                            imageAnnotation.originalImage
                        }
                    }
                    if (imageBitmap != null) {
                        imageAnnotation.setImage(imageBitmap, isFocused, isError)
                        imageAnnotation.render(pdfViewCtrl)
                    }
                }
            }

            AnnotationType.RADIO_BUTTON -> {
                val radioButtonAnnotation = annotation as? RadioButtonAnnotation
                radioButtonAnnotation?.let {
                    radioButtonAnnotation.setFocused(isFocused)
                    radioButtonAnnotation.setError(isError)
                    radioButtonAnnotation.enable(radioButtonAnnotation.isEnabled)
                    radioButtonAnnotation.render(pdfViewCtrl)
                }
            }

            AnnotationType.DROP_DOWN -> {
                val dropDownAnnotation = annotation as? DropDownAnnotation
                dropDownAnnotation?.let {
                    val options = dropDownAnnotation.options
                    if (options != null) {
                        dropDownAnnotation.setOptions(options, isFocused, isError)
                        dropDownAnnotation.render(pdfViewCtrl)
                    }
                }
            }

            else -> {}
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

    fun testBitmapToStringSingle(bitmap: Bitmap): t<String> {
        return bitmapToStringSingle(bitmap)
    }

    @Throws(DSOfflineSigningException::class, PDFNetException::class)
    fun testEditInitialsAnnotation(
        dsInitialsAnnotation: InitialsAnnotation,
        bitmap: Bitmap,
        width: Float
    ): ImageAnnotation? {
        return editInitialsAnnotation(dsInitialsAnnotation, bitmap, width)
    }

    @Throws(DSOfflineSigningException::class, PDFNetException::class)
    fun testEditSignatureAnnotation(
        dsSignatureAnnotation: SignatureAnnotation,
        bitmap: Bitmap,
        width: Float
    ): ImageAnnotation? {
        return editSignatureAnnotation(dsSignatureAnnotation, bitmap, width)
    }

    fun testGetTab(tabId: String): DSTab? {
        return getTab(tabId)
    }

    fun testGetTabPageNumber(tab: DSTab): Int? {
        return getTabPageNumber(tab)
    }

    @Throws(PDFNetException::class)
    fun testShowCheckBoxAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNumber: Int,
        rect: Rect,
        isChecked: Boolean,
        required: Boolean,
        isFocused: Boolean,
        isLocked: Boolean,
        isError: Boolean
    ): CheckBoxAnnotation? {
        return showCheckBoxAnnotation(
            id,
            annotationType,
            pageNumber,
            rect,
            isChecked,
            required,
            isFocused,
            isLocked,
            isError,
            null
        )
    }

    @Throws(PDFNetException::class)
    fun testShowDateSignedAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNumber: Int,
        rect: Rect,
        message: String?
    ): DateSignedAnnotation? {
        return showDateSignedAnnotation(id, annotationType, pageNumber, rect, message)
    }

    @Throws(PDFNetException::class)
    fun testShowDropDownAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNumber: Int,
        rect: Rect,
        options: List<DropDownOption>,
        required: Boolean,
        isFocused: Boolean,
        isLocked: Boolean,
        isError: Boolean
    ): DropDownAnnotation? {
        return showDropDownAnnotation(
            id,
            annotationType,
            pageNumber,
            rect,
            options,
            required,
            isFocused,
            isLocked,
            isError
        )
    }

    @Throws(PDFNetException::class)
    fun testShowFullNameAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNumber: Int,
        rect: Rect,
        message: String?
    ): FullNameAnnotation? {
        return showFullNameAnnotation(id, annotationType, pageNumber, rect, message)
    }

    @Throws(PDFNetException::class)
    fun testShowImageAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNumber: Int,
        rect: Rect,
        image: Bitmap?,
        required: Boolean,
        isFocused: Boolean,
        isError: Boolean
    ): ImageAnnotation? {
        return showImageAnnotation(
            id,
            annotationType,
            pageNumber,
            rect,
            image,
            required,
            isFocused,
            isError
        )
    }

    @Throws(
        DSOfflineSigningException::class,
        DocuSignNotInitializedException::class,
        PDFNetException::class
    )
    fun testShowInitialsTab(
        dsInitialsAnnotation: InitialsAnnotation,
        preLoadedInitials: Bitmap?,
        usePreLoadedInitials: Boolean,
        renderListener: RenderListener
    ) {
        showInitialsTab(dsInitialsAnnotation, preLoadedInitials, usePreLoadedInitials, renderListener)
    }

    @Throws(PDFNetException::class)
    fun testShowRadioButtonAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNumber: Int,
        rect: Rect,
        isFocused: Boolean,
        required: Boolean,
        isLocked: Boolean,
        radioButtonGroup: RadioButtonGroup
    ): RadioButtonAnnotation? {
        return showRadioButtonAnnotation(
            id,
            annotationType,
            pageNumber,
            rect,
            isFocused,
            required,
            isLocked,
            radioButtonGroup
        )
    }

    @Throws(PDFNetException::class)
    fun testShowTextAnnotation(
        id: String,
        annotationType: AnnotationType,
        pageNumber: Int,
        rect: Rect,
        message: String?,
        isLocked: Boolean,
        required: Boolean,
        isFocused: Boolean,
        isError: Boolean,
        maxLength: Int?,
        fixedHeight: Boolean = false,
        fontSize: String? = null
    ): TextAnnotation? {
        return showTextAnnotation(
            id,
            annotationType,
            pageNumber,
            rect,
            message,
            isLocked,
            required,
            isFocused,
            isError,
            maxLength,
            fixedHeight,
            fontSize
        )
    }

    @Throws(DSOfflineSigningException::class, PDFNetException::class)
    fun validateAnnotations(context: Context): Boolean {
        annotationFactory.getDSAnnotations().forEach { annotation ->
            if (annotation.annotationHolder.annotationType == AnnotationType.EMAIL_ADDRESS) {
                val input = annotation.value?.trim()
                if (!TextUtils.isEmpty(input) && !DSMUtils.isEmailValid(input)) {
                    throw DSOfflineSigningException(context.resources.getString(R.string.ds_offline_signing_invalid_email_address))
                }
            }
        }
        return true
    }

    companion object {
        private val TAG = AnnotationRenderer::class.java.simpleName

        const val INITIALS_SCALE_FACTOR = 2
        const val SIGNATURE_SCALE_FACTOR = 3
    }
}
