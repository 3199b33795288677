package com.dalvoza.androidsdk.offline.ui

import android.content.Context

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.pdftron.common.PDFNetException
import com.pdftron.pdf.PDFDoc
import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.Page
import com.pdftron.pdf.Rect

import java.util.HashMap
import java.util.TreeMap

internal open class AnnotationFactory(pdfViewCtrl: PDFViewCtrl) {

    companion object {
        const val ERROR_OFFLINE_SIGNING_RADIO_BUTTON_GROUP_NULL = "RadioButtonGroup should not be null"
        private val TAG = AnnotationFactory::class.java.simpleName
    }

    /**
     * Map of all annotations, where the page number works as key
     */
    var annotationMap: TreeMap<Int, MutableList<Annotation>> = TreeMap()

    /**
     * HashMap of all radio button groups, in order to make sure not to duplicate creation of new button groups,
     * when creating radio button annotations
     */
    var radioGroupMap: HashMap<String, RadioButtonGroup> = HashMap()

    /**
     * Index to the next annotation to sign in the nextRequiredAnnotationList
     */
    var nextRequiredAnnotationIndex: Int = 0

    /**
     * Index to the next not filled annotation in the notFilledRequiredAnnotationList
     */
    var notFilledRequiredAnnotationIndex: Int = 0

    /**
     * Sorted [Annotation] list of all required annotations left to sign, starting from top left of the page,
     * to the bottom right corner of the page
     */
    var nextRequiredAnnotationList: ArrayList<Annotation> = ArrayList()
    var notFilledRequiredAnnotationsList: ArrayList<Annotation>? = null
    var prevRequiredAnnotation: Annotation? = null

    var companyAnnotationsList: ArrayList<CompanyAnnotation> = arrayListOf()
    var titleAnnotationsList: ArrayList<TitleAnnotation> = arrayListOf()
    var firstNameAnnotationsList: ArrayList<FirstNameAnnotation> = arrayListOf()
    var lastNameAnnotationsList: ArrayList<LastNameAnnotation> = arrayListOf()

    private var companyAnnotationValue = ""
    private var titleAnnotationValue = ""
    var firstNameAnnotationValue = ""
    var lastNameAnnotationValue = ""

    fun getPreviousRequiredAnnotation(): Annotation? {
        return prevRequiredAnnotation
    }

    fun setPreviousRequiredAnnotation(annotation: Annotation?) {
        prevRequiredAnnotation = annotation
    }

    init {
        pdfViewCtrl.setHighlightFields(false)
    }

    private fun computeNextNotFilledAnnotationList() {
        val notFilledRequiredAnnotationList = ArrayList<Annotation>()

        nextRequiredAnnotationList.forEach { ann ->
            if (!ann.isFilled()) {
                notFilledRequiredAnnotationList.add(ann)
            }
        }

        // Built from nextRequiredAnnotationList, so it holds only required, unlocked annotations
        // in the same page and position order.
        notFilledRequiredAnnotationsList = notFilledRequiredAnnotationList

        notFilledRequiredAnnotationList.takeIf { it.isNotEmpty() }?.run {
            // Each pending annotation starts the walk with its error flag cleared.
            forEach { it.setError(false) }
        } ?: DSMLog.d(TAG, "No more next required not filled annotations")
    }

    /**
     * Creates a sorted list of annotations from the annotation map
     */
    private fun computeNextRequiredAnnotationList(fromFirstAnnotation: Boolean = true) {
        nextRequiredAnnotationList.clear()

        // TreeMap iterates page numbers in ascending order, so the list is grouped by page first
        // and sorted only within each page.
        annotationMap.forEach { keyValue ->
            val sortContainer: ArrayList<Annotation> = arrayListOf()
            keyValue.value.forEach { annotation ->
                val skipAnnotation = if (fromFirstAnnotation) {
                    // On the first pass, already filled annotations are left out. Required and
                    // locked flags are checked in both modes.
                    !annotation.annotationHolder.required ||
                            annotation.isFilled() ||
                            annotation.annotationHolder.locked == true
                } else {
                    !annotation.annotationHolder.required ||
                            annotation.annotationHolder.locked == true
                }

                if (skipAnnotation) {
                    return@forEach
                }
                sortContainer.add(annotation)
            }

            sortContainer.run {
                takeIf { sortContainer.isNotEmpty() }?.let {
                    nextRequiredAnnotationList.addAll(sortedWith(Comparator { o1, o2 ->
                        val rect1 = o1.annotationHolder.rect
                        val rect2 = o2.annotationHolder.rect

                        if (
                            rect1.j() > rect2.j() ||
                            (rect1.j() == rect2.j() && rect1.g() < rect2.g())
                            ) {
                            return@Comparator -1
                        } else if (rect1.j() == rect2.j() && rect1.g() == rect2.g()) {
                            return@Comparator 0
                        } else {
                            return@Comparator 1
                        }
                    }))
                } ?: DSMLog.d(TAG, "There are no required annotations")
            }
        }

        //update the index based on previous selected annotation
        prevRequiredAnnotation?.let {
            // If the previous annotation is no longer in the list, the index becomes -1.
            // getNextAnnotation then returns null and the caller falls back to the not filled
            // list.
            nextRequiredAnnotationIndex = nextRequiredAnnotationList.indexOf(it)
        }
    }

    /**
     * Returns next [Annotation]. If it is [ImageAnnotation] and is signed, it fetches the next one, if available.
     */
    private fun getNextAnnotation(): Annotation? {
        var nextAnnotation: Annotation? = null

        //while there are annotations and not all the signature/initials are signed
        if (nextRequiredAnnotationIndex in 0 until nextRequiredAnnotationList.size) {
            nextAnnotation = nextRequiredAnnotationList[nextRequiredAnnotationIndex]

            //if it's an image annotation, If it's signed, get the next annotation
            if (nextAnnotation.annotationHolder.annotationType == AnnotationType.SIGNATURE ||
                nextAnnotation.annotationHolder.annotationType == AnnotationType.INITIALS) {
                var imageAnnotation = nextAnnotation as? ImageAnnotation
                while (imageAnnotation != null && imageAnnotation.signed) {
                    // Signed image annotations are skipped. Running off the end returns null and
                    // leaves the index at the list size, so the next call also returns null until
                    // the list is rebuilt.
                    if (++nextRequiredAnnotationIndex >= nextRequiredAnnotationList.size) {
                        return null
                    }
                    nextAnnotation = nextRequiredAnnotationList[nextRequiredAnnotationIndex]
                    imageAnnotation = nextAnnotation as? ImageAnnotation
                }
            }
            // The index is left one past the returned annotation, so the following call returns
            // the next one in order.
            nextRequiredAnnotationIndex++
        }
        return nextAnnotation
    }

    /**
     * When there aren't any next required annotations left to sign,
     * moves every time to the next not filled annotation.
     *
     * @return next not filled annotation.
     */
    private fun getNextNotFilledAnnotation(): Annotation? {
        var nextAnnotation: Annotation? = null

        //Check if there are more not filled required annotations, list not empty
        //get the next annotation; if it has been filled in the meantime,
        //remove it from notFilledRequiredAnnotationList and call again the getNextNotFilledAnnotation()
        //If it is not filled, return it
        //When the end of the list is reached, start again from the beginning
        //as long as there are not filled annotations left, otherwise clear the list
        notFilledRequiredAnnotationsList?.takeIf { it.isNotEmpty() }?.let { list ->
            if (notFilledRequiredAnnotationIndex < list.size) {
                nextAnnotation = list[notFilledRequiredAnnotationIndex++]

                nextAnnotation?.let { ann ->
                    if (ann.isFilled()) {
                        list.remove(ann)
                        notFilledRequiredAnnotationIndex--
                        // The index is moved back onto the entry that shifted into the removed
                        // slot, and the search continues from there.
                        return getNextNotFilledAnnotation()
                    } else {
                        // The returned annotation has its error flag cleared before it is shown.
                        ann.setError(false)
                    }
                }

            } else {
                val notEmptyAnnotations: ArrayList<Annotation> = arrayListOf()
                list.forEach {
                    if (!it.isFilled()) {
                        notEmptyAnnotations.add(it)
                    }
                }

                // The walk restarts from position 0 only while at least one entry is still
                // unfilled. Otherwise the list is emptied, and later calls return null.
                if (notEmptyAnnotations.isNotEmpty()) {
                    //reset index
                    notFilledRequiredAnnotationIndex = 0
                    nextAnnotation = list[notFilledRequiredAnnotationIndex++]
                    nextAnnotation?.setError(false)
                } else {
                    list.clear()
                }
            }
        }
        return nextAnnotation
    }

    private fun setAnnotationValue(annotation: Annotation, value: String, pdfViewCtrl: PDFViewCtrl) {
        // Every field of the same type is updated, including the one edited. Each keeps its own
        // editable, focused and error state, and is re-rendered.
        when (annotation) {
            is CompanyAnnotation -> companyAnnotationsList.forEach {
                it.setText(value, it.editable, it.focused, it.error)
                it.render(pdfViewCtrl)
            }
            is TitleAnnotation -> titleAnnotationsList.forEach {
                it.setText(value, it.editable, it.focused, it.error)
                it.render(pdfViewCtrl)
            }
            is FirstNameAnnotation -> firstNameAnnotationsList.forEach {
                it.setText(value, it.editable, it.focused, it.error)
                it.render(pdfViewCtrl)
            }
            is LastNameAnnotation -> lastNameAnnotationsList.forEach {
                it.setText(value, it.editable, it.focused, it.error)
                it.render(pdfViewCtrl)
            }
        }
    }

    fun clearCache() {
        annotationMap.clear()
        radioGroupMap.clear()
        nextRequiredAnnotationList.clear()

        // Nullable because it is built only on the first request for a next annotation.
        notFilledRequiredAnnotationsList?.clear()

        companyAnnotationsList.clear()
        titleAnnotationsList.clear()
        firstNameAnnotationsList.clear()
        lastNameAnnotationsList.clear()
    }

    fun create(context: Context, annotationHolder: AnnotationHolder): Annotation? {
        val annotation: Annotation? = when (annotationHolder.annotationType) {
            AnnotationType.SIGNATURE -> SignatureAnnotation(context, annotationHolder)
            AnnotationType.INITIALS -> InitialsAnnotation(context, annotationHolder)
            AnnotationType.TEXT -> TextAnnotation(context, annotationHolder)
            AnnotationType.COMPANY -> CompanyAnnotation(context, annotationHolder).also {
                // Only unlocked company and title fields join the mirrored lists, so text typed
                // elsewhere never overwrites a locked one. First and last name fields are added
                // whether locked or not.
                if (annotationHolder.locked != true) {
                    companyAnnotationsList.add(it)
                }
            }
            AnnotationType.DATE_SIGNED -> DateSignedAnnotation(context, annotationHolder)
            AnnotationType.TITLE -> TitleAnnotation(context, annotationHolder).also {
                if (annotationHolder.locked != true) {
                    titleAnnotationsList.add(it)
                }
            }
            AnnotationType.EMAIL_ADDRESS -> EmailAddressAnnotation(context, annotationHolder)
            AnnotationType.FULL_NAME -> FullNameAnnotation(context, annotationHolder)
            AnnotationType.LAST_NAME -> LastNameAnnotation(context, annotationHolder).also {
                lastNameAnnotationsList.add(it)
            }
            AnnotationType.FIRST_NAME -> FirstNameAnnotation(context, annotationHolder).also {
                firstNameAnnotationsList.add(it)
            }
            AnnotationType.DROP_DOWN -> DropDownAnnotation(context, annotationHolder)
            AnnotationType.CHECKBOX -> CheckBoxAnnotation(context, annotationHolder)
            AnnotationType.RADIO_BUTTON -> annotationHolder.radioButtonGroup?.let { radioButtonGroup ->
                RadioButtonAnnotation(context, annotationHolder, radioButtonGroup)
            } ?: throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_RADIO_BUTTON_GROUP_NULL)
            else -> null
        }

        //add annotation
        var annotations = annotationMap[annotationHolder.pageNum]
        // The page entry is created even when the type is unknown and the annotation is null,
        // leaving an empty list for that page.
        if (annotationMap.containsKey(annotationHolder.pageNum)) {
            if (annotation != null) {
                annotations?.add(annotation)
            }
        } else {
            annotations = arrayListOf()
            annotation?.let {
                annotations.add(it)
            }
            annotationMap[annotationHolder.pageNum] = annotations
        }

        return annotation
    }

    fun deleteAnnotation(pdfViewCtrl: PDFViewCtrl, dsAnnotation: Annotation, pageNumber: Int) {
        // the document is only unlocked if the lock has been acquired
        var shouldUnlock = false
        try {
            pdfViewCtrl.S1(true)
            // Set only after S1 returns, so the finally block calls Y1 only when S1 succeeded.
            shouldUnlock = true
            val doc: PDFDoc = pdfViewCtrl.doc
            val page: Page = doc.o(pageNumber)
            page.e(dsAnnotation.annotation)
            dsAnnotation.annotation?.z()
            pdfViewCtrl.Y4(dsAnnotation.annotation, pageNumber)
        } catch (e: PDFNetException) {
            throw DSOfflineSigningException(e.message)
        } finally {
            if (shouldUnlock) {
                pdfViewCtrl.Y1()
            }
        }

        // Reached only when the PDF calls succeed. On PDFNetException the annotation stays in the
        // map.
        annotationMap[pageNumber]?.remove(dsAnnotation)
    }

    fun getDSAnnotation(tabId: String, pageNumber: Int?): Annotation? {
        // A null page number never matches, since annotations are stored by page.
        if (pageNumber == null) {
            return null
        }

        // Returns the first annotation on the page with this tab id.
        annotationMap[pageNumber]?.forEach {
            if (it.annotationHolder.tabId == tabId) {
                return it
            }
        }
        return null
    }

    fun getDSAnnotationAt(pageNumber: Int, rect: Rect): Annotation? {
        annotationMap[pageNumber]?.forEach {
            if (it.annotationHolder.rect.g() == rect.g() &&
                it.annotationHolder.rect.h() == rect.h() &&
                it.annotationHolder.rect.i() == rect.i() &&
                it.annotationHolder.rect.j() == rect.j()
            ) {
                return it
            }
        }
        return null
    }

    fun getDSAnnotations(): List<Annotation> {
        val allAnnotations: ArrayList<Annotation> = arrayListOf()

        annotationMap.forEach {
            val list: List<Annotation> = it.value
            allAnnotations.addAll(list)
        }

        return allAnnotations
    }

    fun getDSRadioGroup(groupName: String, required: Boolean, filled: Boolean): RadioButtonGroup? {
        // The first call for a name fixes required and filled. Later calls with the same name
        // return that group and ignore both arguments.
        if (radioGroupMap.containsKey(groupName)) {
            return radioGroupMap[groupName]
        } else {
            val rbg = RadioButtonGroup(groupName, required, filled)
            radioGroupMap[groupName] = rbg
            return rbg
        }
    }

    fun getNextRequiredAnnotation(reset: Boolean): Annotation? {
        //if annotation list is empty, compute sorted list of annotations
        if (nextRequiredAnnotationList.isEmpty()) {
            // The index restarts only when the sorted list was empty and is rebuilt from scratch.
            nextRequiredAnnotationIndex = 0
            computeNextRequiredAnnotationList()
        }

        //on reset, recompute the lists and start again from the first not filled annotation
        if (reset) {
            notFilledRequiredAnnotationIndex = 0
            // With false, filled annotations are kept, so after a reset the walk covers every
            // required, unlocked annotation again.
            computeNextRequiredAnnotationList(false)
            computeNextNotFilledAnnotationList()
        }

        // True when the list is null or empty, so the not filled list is built lazily on first use
        // and rebuilt once exhausted.
        if (notFilledRequiredAnnotationsList?.isEmpty() != false) {
            notFilledRequiredAnnotationIndex = 0
            computeNextNotFilledAnnotationList()
        }

        //get the next annotation
        var nextAnnotation = getNextAnnotation()

        //if there's no next annotation left, fall back to the not filled ones
        if (nextAnnotation  == null) {
            DSMLog.d(TAG, "No more next required annotations")
            computeNextNotFilledAnnotationList()
            // The fallback is used only when at least one required annotation is still unfilled.
            // Otherwise the result stays null.
            if (notFilledRequiredAnnotationsList?.isNotEmpty() == true) {
                nextAnnotation = getNextNotFilledAnnotation()
            }
        }
        return nextAnnotation
    }

    /**
     * Sets the index in the next required annotation list to the clicked annotation
     */
    fun setRequiredAnnotationIndex(clickedAnnotation: Annotation) {
        if (nextRequiredAnnotationList.isNotEmpty()) {
            nextRequiredAnnotationIndex = nextRequiredAnnotationList.indexOf(clickedAnnotation)

            // indexOf is always below the size, so this always advances. For a clicked annotation
            // at position 2, the next call starts at 3. If the annotation is not in the list,
            // indexOf gives -1 and this becomes 0, restarting from the first entry.
            if (nextRequiredAnnotationIndex < nextRequiredAnnotationList.size) {
                nextRequiredAnnotationIndex++
            }
        }
    }

    private fun replaceAnnotation(list: ArrayList<Annotation>?, oldAnnotation: Annotation, newAnnotation: Annotation) {
        if (list.isNullOrEmpty()) {
            return
        }
        // note: the old annotation and new annotation might not equal.
        // the current annotation might be a refreshed one
        val index = list.indexOf(oldAnnotation)

        list.remove(oldAnnotation)

        if (index != -1) {
            list.add(index, newAnnotation)
        } else {
            list.add(newAnnotation)
        }
    }

    fun replaceAnnotation(oldAnnotation: Annotation, newAnnotation: Annotation) {
        //replace next signable annotation list
        replaceAnnotation(nextRequiredAnnotationList, oldAnnotation, newAnnotation)
        //replace not filled annotation list
        notFilledRequiredAnnotationsList?.apply {
            replaceAnnotation(this, oldAnnotation, newAnnotation)
        }
    }

    /**
     * Sets the text of all other Annotations of the same type (company, title, first name, last name)
     * as prevRequiredAnnotation and stores the new value.
     * Returns true, if the text has been set, returns false otherwise.
     * This way, when user types in one Annotation text, all other Annotations of the same type set the text as well.
     * @param pdfViewCtrl PDFViewCtrl of the current doc
     * @return Boolean true if the text has been set, otherwise false
     */
    fun setAnnotationText(pdfViewCtrl: PDFViewCtrl): Boolean {
        //if company or title or name has been modified
        prevRequiredAnnotation?.let {
            if (it is CompanyAnnotation) {
                // The stored value makes propagation happen once per change. An unchanged value
                // returns false without re-rendering the other fields.
                if (it.value != companyAnnotationValue) {
                    // A null value returns false and keeps the previously stored text.
                    return it.value?.let { prevVal ->
                        companyAnnotationValue = prevVal
                        setAnnotationValue(it, prevVal, pdfViewCtrl)
                        true
                    } ?: false
                }
            } else if (it is TitleAnnotation) {
                if (it.value != titleAnnotationValue) {
                    return it.value?.let { prevVal ->
                        titleAnnotationValue = prevVal
                        setAnnotationValue(it, prevVal, pdfViewCtrl)
                        true
                    } ?: false
                }
            } else if (it is FirstNameAnnotation) {
                if (it.value != firstNameAnnotationValue) {
                    return it.value?.let { prevVal ->
                        firstNameAnnotationValue = prevVal
                        setAnnotationValue(it, prevVal, pdfViewCtrl)
                        true
                    } ?: false
                }
            } else if (it is LastNameAnnotation) {
                if (it.value != lastNameAnnotationValue) {
                    return it.value?.let { prevVal ->
                        lastNameAnnotationValue = prevVal
                        setAnnotationValue(it, prevVal, pdfViewCtrl)
                        true
                    } ?: false
                }
            }
        }
        return false
    }
}
