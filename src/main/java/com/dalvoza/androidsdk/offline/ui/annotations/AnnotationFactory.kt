/*
 * Builds on-screen annotation objects from AnnotationHolder descriptions, stores them per page and
 * steps the user through required fields. create picks a concrete Annotation subclass by type,
 * records company, title, first-name and last-name ones in per-type lists, and appends each to a
 * page-keyed TreeMap, so iteration runs in ascending page order. getNextRequiredAnnotation
 * rebuilds a sorted list of required, unlocked, shown annotations and walks it with
 * nextRequiredAnnotationIndex. When that list runs out, it falls back to a second cursor over a
 * list of still-unfilled entries. setAnnotationText copies the value of previousRequiredAnnotation
 * onto every annotation of the same name-like type, and clearCache empties the collections while
 * leaving cursors and remembered values as they are.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.view.ViewGroup

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment

import java.util.TreeMap

/**
 * State persists between calls: the cursors below only make sense against the lists built by
 * earlier calls, so the order of create, getNextRequiredAnnotation and setRequiredAnnotationIndex
 * calls matters.
 */
internal class AnnotationFactory(pdfFragment: DSMPdfViewerFragment) {
    // Container for DSAnnotation instances added to the interface for user - Key is the pageNum
    var annotationMap: TreeMap<Int, List<Annotation>> = TreeMap()

    // Container for Radio Button instance
    var radioGroupMap: HashMap<String, RadioButtonGroup?> = HashMap()

    // Container for next required annotations
    var nextRequiredAnnotationList: ArrayList<Annotation> = ArrayList()

    // Container for not filled next required annotations
    var notFilledRequiredAnnotationsList: ArrayList<Annotation>? = null

    /**
     * Cursor into nextRequiredAnnotationList; getNextAnnotation returns the entry at it and then
     * advances, so it normally points one past the last entry handed out. It becomes -1 when
     * computeNextRequiredAnnotationList cannot find previousRequiredAnnotation, and
     * getNextAnnotation then returns null.
     */
    var nextRequiredAnnotationIndex: Int = 0

    // Container for not filled next required annotations index
    var notFilledRequiredAnnotationIndex: Int = 0

    // Container for previous not filled next required annotation
    var previousRequiredAnnotation: Annotation? = null

    // Container for Company annotations
    var companyAnnotationsList: ArrayList<CompanyAnnotation> = ArrayList()

    // Container for Title annotations
    var titleAnnotationsList: ArrayList<TitleAnnotation> = ArrayList()

    // Container for First Name annotations
    var firstNameAnnotationsList: ArrayList<FirstNameAnnotation> = ArrayList()

    // Container for Last Name annotations
    var lastNameAnnotationsList: ArrayList<LastNameAnnotation> = ArrayList()

    /**
     * Last value propagated by setAnnotationText for company annotations; a typed value equal to
     * it is not propagated again.
     */
    private var companyAnnotationValue: String = ""
    private var titleAnnotationValue: String = ""
    var firstNameAnnotationValue: String = ""
    var lastNameAnnotationValue: String = ""

    /**
     * Builds the annotation, files it under its page and returns it. Locked company and title
     * annotations stay out of their type lists, so setAnnotationText never overwrites them, while
     * first and last name annotations are listed whether locked or not.
     */
    @Throws(DSOfflineSigningException::class)
    fun create(context: Context, annotationHolder: AnnotationHolder): Annotation {
        // Use factory to get annotation class.
        val annotation: Annotation =
            when (annotationHolder.annotationType) {
                AnnotationType.CHECKBOX -> CheckBoxAnnotation(context, annotationHolder)
                AnnotationType.COMPANY -> CompanyAnnotation(context, annotationHolder)
                    .also {
                        // locked is nullable; null counts as unlocked, and only true keeps the
                        // annotation out of the list.
                        if (annotationHolder.locked != true)
                            companyAnnotationsList.add(it)
                    }
                AnnotationType.DATE_SIGNED -> DateSignedAnnotation(context, annotationHolder)
                AnnotationType.DROP_DOWN -> DropDownAnnotation(context, annotationHolder)
                AnnotationType.EMAIL_ADDRESS -> EmailAddressAnnotation(context, annotationHolder)
                AnnotationType.FIRST_NAME -> FirstNameAnnotation(context, annotationHolder)
                    .also { firstNameAnnotationsList.add(it) }
                AnnotationType.INITIALS -> InitialsAnnotation(context, annotationHolder)
                AnnotationType.LAST_NAME -> LastNameAnnotation(context, annotationHolder)
                    .also { lastNameAnnotationsList.add(it) }
                AnnotationType.FULL_NAME ->
                    FullNameAnnotation(context, annotationHolder)

                // The group must already be attached to the holder; a missing group throws before
                // anything is added to annotationMap.
                AnnotationType.RADIO_BUTTON -> {
                    val radioButtonGroup: RadioButtonGroup =
                        annotationHolder.radioButtonGroup
                            ?: throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_RADIO_BUTTON_GROUP_NULL)

                    RadioButtonAnnotation(context, annotationHolder, radioButtonGroup)
                }

                AnnotationType.SIGNATURE -> SignatureAnnotation(context, annotationHolder)
                AnnotationType.TEXT -> TextAnnotation(context, annotationHolder)
                AnnotationType.TITLE -> TitleAnnotation(context, annotationHolder)
                    .also {
                        if (annotationHolder.locked != true)
                            titleAnnotationsList.add(it)
                    }
            }

        // Page lists created below are ArrayLists, so the cast to MutableList succeeds and the new
        // annotation is appended after earlier ones on that page.
        if (annotationMap.containsKey(annotationHolder.pageNum)) {
            (annotationMap[annotationHolder.pageNum] as? MutableList<Annotation>)?.add(annotation)
        } else {
            val dsAnnotationList = ArrayList<Annotation>()
            dsAnnotationList.add(annotation)
            annotationMap[annotationHolder.pageNum] = dsAnnotationList
        }
        return annotation
    }

    /**
     * Compute the next not filled required annotation list
     */
    private fun computeNextNotFilledAnnotationList() {
        // Derived from nextRequiredAnnotationList, so it must run after that list is built; it
        // keeps that list's order and keeps only unfilled, shown entries.
        val notFilledRequiredAnnotations = arrayListOf<Annotation>()
        for (annotation in nextRequiredAnnotationList) {
            if (!annotation.isFilled && annotation.annotationHolder.show)
                notFilledRequiredAnnotations.add(annotation)
        }

        // Assigns a fresh list instead of refilling the old one, and leaves
        // notFilledRequiredAnnotationIndex alone, so callers decide whether the cursor restarts.
        notFilledRequiredAnnotationsList = notFilledRequiredAnnotations
        if (notFilledRequiredAnnotations.isNotEmpty()) {
            for (notFilledAnnotation in notFilledRequiredAnnotations) {
                notFilledAnnotation.error = false
            }
        } else {
            DSMLog.d(TAG, "No more next required not filled annotations")
        }
    }

    /**
     * Compute the next required annotation list.
     *
     * @param checkContent boolean used to see if the annotation is filled or not.
     */
    private fun computeNextRequiredAnnotationList(checkContent: Boolean = true) {
        // Rebuilds from scratch. TreeMap iteration is page-ascending, and each page's matches are
        // sorted by the comparator, so the result is ordered by page, then bottom, then left. For
        // example, page 0 with one field and page 1 with bottoms 50 and 20 gives page 0's field,
        // then bottom 20, then bottom 50. With checkContent false, filled fields stay in the list.
        nextRequiredAnnotationList.clear()
        for ((_, required) in annotationMap) {
            val requiredAnnotationList: List<Annotation> =
                required.filter { dsAnnotation ->
                    if (checkContent) (dsAnnotation.annotationHolder.required && !dsAnnotation.isFilled &&
                            dsAnnotation.annotationHolder.locked != true &&
                            dsAnnotation.annotationHolder.show)
                    else (dsAnnotation.annotationHolder.required &&
                            dsAnnotation.annotationHolder.locked != true &&
                            dsAnnotation.annotationHolder.show)
                }

            if (requiredAnnotationList.isNotEmpty()) {

                val sortedRequiredAnnotationList: List<Annotation> =
                    requiredAnnotationList.sortedWith(
                        Comparator<Annotation?> { a, b ->
                            if (a != null && b != null) {
                                when {
                                    // Sorts by rect.bottom, larger values later. On equal bottoms,
                                    // the larger rect.left goes later. For example, both with
                                    // bottom 100, a.left 300 and b.left 200 gives a positive
                                    // value, so a follows b. Equal bottom and left compare as
                                    // equal.
                                    a.annotationHolder.rect.bottom != b.annotationHolder.rect.bottom ->
                                        a.annotationHolder.rect.bottom.compareTo(b.annotationHolder.rect.bottom)
                                    else -> a.annotationHolder.rect.left.compareTo(b.annotationHolder.rect.left)
                                }
                            } else {
                                // Null entries compare as equal; sortedWith is stable, so such
                                // pairs keep their filter order.
                                0
                            }
                        }
                    )
                nextRequiredAnnotationList.addAll(sortedRequiredAnnotationList)

            } else {
                // Logged once for every page that has no matching annotation.
                DSMLog.d(TAG, "There are no required annotations")
            }
        }

        // Points the cursor at the remembered annotation so callers can continue from it; indexOf
        // gives -1 when it was filtered out. With no remembered annotation, the cursor keeps its
        // old value.
        val previousRequiredAnnotation = this.previousRequiredAnnotation
        if (previousRequiredAnnotation != null)
            nextRequiredAnnotationIndex = nextRequiredAnnotationList.indexOf(previousRequiredAnnotation)
    }

    /**
     * Delete [Annotation] from the PDF page and from the annotation map.
     *
     * @param pdfFragment [DSMPdfViewerFragment] object.
     * @param dsAnnotation annotation to be deleted
     * @param pageNum current pdf page number.
     */
    @Throws(DSOfflineSigningException::class)
    fun deleteAnnotation(pdfFragment: DSMPdfViewerFragment, dsAnnotation: Annotation, pageNum: Int) {
        // Set only after docLock returns, so the finally block never calls docUnlock for a lock
        // that was not taken.
        var locked = false
        try {
            try {
                pdfFragment.docLock()
                locked = true
                val doc: DSMPDFDoc? = pdfFragment.getDoc()
                val page: DSMPDFPage? = doc?.getPage(pageNum)
                val widget: DSMPDFWidget? = dsAnnotation.annotation
                val parentContainer: ViewGroup? = pdfFragment.getParentContainer(pageNum)
                if (widget != null && page != null) {
                    page.deleteWidget(widget, parentContainer)
                }
            } catch (pdfException: DSMPDFException) {
                // PDF failures are rethrown with their message only, and the map removal below is
                // then skipped.
                throw DSOfflineSigningException(pdfException.message)
            }
        } finally {
            // Only unlock when the lock was taken
            if (locked) {
                pdfFragment.docUnlock()
            }
        }
        // Runs even when the widget or page was null and nothing was deleted from the page. The
        // required-field lists and the per-type lists are not updated.
        val dsAnnotationListFromDocument: MutableList<Annotation>? =
            annotationMap[pageNum] as? MutableList<Annotation>
        dsAnnotationListFromDocument?.remove(dsAnnotation)
    }

    /**
     * Returns a new flat list in page-ascending order, keeping creation order within a page, so
     * changing it does not change annotationMap.
     */
    fun getDSAnnotations(): List<Annotation> {
        val documentListofAnnotations = arrayListOf<Annotation>()
        for ((_, annotationList) in annotationMap) {
            documentListofAnnotations.addAll(annotationList)
        }
        return documentListofAnnotations
    }

    /**
     * This method returns [Annotation] from the dsAnnotationListAtPage based on tabId.
     *
     * @param pageNum the pageId.
     * @param tabId tabId/widgetId.
     *
     * @return the [Annotation].
     */
    fun getDSAnnotation(tabId: String, pageNum: Int?): Annotation? {
        // A null page returns null without searching other pages.
        if (pageNum == null) return null

        val dsAnnotations: List<Annotation>? = annotationMap[pageNum]
        if (!dsAnnotations.isNullOrEmpty()) {
            for (dsAnnotation in dsAnnotations) {
                // First match on this page wins; tabIds on other pages are not searched.
                if (dsAnnotation.annotationHolder.tabId == tabId)
                    return dsAnnotation
            }
        }
        return null
    }

    /**
     * Get [Annotation] by widgetId and pageNum from the HashMap.
     *
     * @param widget the [DSMPDFWidget].
     * @param pageNum index of the page.
     *
     * @return the [Annotation].
     */
    fun getDSAnnotationAt(widget: DSMPDFWidget, pageNum: Int): Annotation? {
        // Matches widget.id against tabId on one page and returns the first match, the same result
        // getDSAnnotation(widget.id, pageNum) gives.
        val dsAnnotationListAtPage: List<Annotation>? = annotationMap[pageNum]
        if (!dsAnnotationListAtPage.isNullOrEmpty()) {
            val widgetList = arrayListOf<Annotation>()
            for (dsAnnotation in dsAnnotationListAtPage) {
                if (dsAnnotation.annotationHolder.tabId == widget.id) {
                    widgetList.add(dsAnnotation)
                }
            }
            if (widgetList.isNotEmpty()) return widgetList.first()
        }
        return null
    }

    /**
     * Get [RadioButtonGroup] by groupName from the HashMap.
     * This method ensures radio button objects are added in one particular group object.
     *
     * @param groupName group name of the radio button.
     *
     * @return [RadioButtonGroup] if it exists.
     */
    fun getDSRadioGroup(groupName: String, required: Boolean, show: Boolean): RadioButtonGroup? {
        // Strips everything from the suffix on: "Group1##Radio Group3" splits into "Group1" and
        // "3", so name becomes "Group1". A name with no suffix splits into itself. A name that
        // starts with the suffix yields an empty first part, so the full name is kept.
        var name = groupName
        val namesSplit: List<String>? = name.split("##Radio Group")
        val firstName: String? = namesSplit?.firstOrNull()
        if (!firstName.isNullOrEmpty()) name = firstName

        var closeEnoughName: String? = null
        // Loose match in either direction: with "Group1" stored, "Group10" contains it and joins
        // that group. HashMap iteration order is not defined, so when several keys match, which
        // one is picked can vary.
        for ((groupMapKey, _) in radioGroupMap) {
            if (groupMapKey.contains(name) || name.contains(groupMapKey)) {
                closeEnoughName = groupMapKey
                break
            }
        }

        // Radio buttons with different but similar names are composed into the same group
        val group: RadioButtonGroup?
        if (radioGroupMap.containsKey(name)) {
            // An exact key is preferred over a loose match.
            group = radioGroupMap[name]
        } else if (closeEnoughName != null && radioGroupMap.containsKey(closeEnoughName)) {
            group = radioGroupMap[closeEnoughName]
        } else {
            // New groups are stored under the stripped name; required and show only take effect
            // here, and an existing group keeps the values it was created with.
            group = RadioButtonGroup(name, required, show)
            radioGroupMap[name] = group
        }
        return group
    }

    /**
     * Returns the entry at the cursor and advances past it. If that entry is a shown signature or
     * initials, already-signed ImageAnnotations are skipped first. For example, [signed sigA,
     * signed sigB, textC] with cursor 0 returns textC and leaves the cursor at 3. Running off the
     * end returns null with the cursor at size, and an out-of-range cursor returns null unchanged.
     */
    private fun getNextAnnotation(): Annotation? {
        var retAnnotation: Annotation? = null
        if (nextRequiredAnnotationIndex in nextRequiredAnnotationList.indices) {
            retAnnotation = nextRequiredAnnotationList[nextRequiredAnnotationIndex]
            if ((
                    retAnnotation.annotationHolder.annotationType == AnnotationType.SIGNATURE ||
                        retAnnotation.annotationHolder.annotationType == AnnotationType.INITIALS
                ) && retAnnotation.annotationHolder.show
            ) {
                // A non-ImageAnnotation casts to null and ends the skip loop.
                var currentAnnotation = retAnnotation as? ImageAnnotation
                while (currentAnnotation?.signed == true) {
                    nextRequiredAnnotationIndex++
                    if (nextRequiredAnnotationIndex < nextRequiredAnnotationList.size) {
                        retAnnotation = nextRequiredAnnotationList[nextRequiredAnnotationIndex]
                        currentAnnotation = retAnnotation as? ImageAnnotation
                    } else {
                        return null
                    }
                }
            }
            ++nextRequiredAnnotationIndex
        }
        return retAnnotation
    }

    /**
     * Returns a "not filled" [Annotation] that is marked as required on the document.
     *
     * @return next required [Annotation]
     */
    private fun getNextNotFilledAnnotation(): Annotation? {
        var retAnnotation: Annotation? = null
        val notFilledRequiredAnnotationsList = this.notFilledRequiredAnnotationsList
        if (notFilledRequiredAnnotationsList != null && notFilledRequiredAnnotationsList.isNotEmpty()) {
            // Each entry is handed out in turn. Entries found filled or hidden are removed and the
            // search recurses from the entry that moved into their slot, which ends once the index
            // reaches the list size.
            if (notFilledRequiredAnnotationIndex < notFilledRequiredAnnotationsList.size) {
                retAnnotation = notFilledRequiredAnnotationsList[notFilledRequiredAnnotationIndex]
                ++notFilledRequiredAnnotationIndex
                if (retAnnotation != null) {
                    if (retAnnotation.isFilled ||
                        !retAnnotation.annotationHolder.show
                    ) {
                        notFilledRequiredAnnotationsList.remove(retAnnotation)
                        --notFilledRequiredAnnotationIndex
                        return getNextNotFilledAnnotation()
                    } else {
                        retAnnotation.error = false
                    }
                }
            } else {
                // Cursor past the end: if any entry is still unfilled and shown, it wraps round,
                // returning entry 0 with the cursor set to 1.
                val notFilledRetAnnotationsList = arrayListOf<Annotation>()
                for (annotation in notFilledRequiredAnnotationsList) {
                    if (!annotation.isFilled &&
                        annotation.annotationHolder.show
                    ) {
                        notFilledRetAnnotationsList.add(annotation)
                    }
                }
                if (notFilledRetAnnotationsList.isNotEmpty()) {
                    notFilledRequiredAnnotationIndex = 1
                    retAnnotation = notFilledRequiredAnnotationsList[0]
                    retAnnotation?.error = false
                } else {
                    // Nothing left unfilled, so the list is emptied; the next
                    // getNextRequiredAnnotation call sees it empty and recomputes it.
                    notFilledRequiredAnnotationsList.clear()
                }
            }
        }
        return retAnnotation
    }

    /**
     * Returns next required [Annotation].
     *
     * Either a filled [Annotation] or a "not filled" [Annotation] that is marked as required on the document.
     *
     * @param checkContent boolean to see whether [Annotation] is filled or not.
     *
     * @return [Annotation] that is required on the document.
     */
    fun getNextRequiredAnnotation(checkContent: Boolean): Annotation? {
        // Case when first time load the document
        if (nextRequiredAnnotationList.isEmpty()) {
            nextRequiredAnnotationIndex = 0
            computeNextRequiredAnnotationList()
        }

        // With checkContent true, the list is rebuilt with filled fields included, the cursor is
        // restored to previousRequiredAnnotation, and then it is incremented so navigation resumes
        // after it. For example, a previous annotation at position 2 makes the cursor 3, and
        // getNextAnnotation returns entry 3. A previous annotation that is not found gives -1,
        // then 0, which starts again from the top.
        if (checkContent) {
            notFilledRequiredAnnotationIndex = 0
            computeNextRequiredAnnotationList(false)
            computeNextNotFilledAnnotationList()
            ++nextRequiredAnnotationIndex
        }

        // Makes sure the fallback list exists, restarting its cursor only when it is empty.
        if (notFilledRequiredAnnotationsList.isNullOrEmpty()) {
            notFilledRequiredAnnotationIndex = 0
            computeNextNotFilledAnnotationList()
        }

        var retNextRequiredAnnotation: Annotation? = getNextAnnotation()

        // Primary list exhausted: the unfilled list is rebuilt but its cursor is kept, so repeated
        // calls cycle through the remaining unfilled fields in order.
        if (retNextRequiredAnnotation == null) {
            DSMLog.d(TAG, "No more next required annotations")
            computeNextNotFilledAnnotationList()
            if (!notFilledRequiredAnnotationsList.isNullOrEmpty()) {
                retNextRequiredAnnotation = getNextNotFilledAnnotation()
            }
        }
        return retNextRequiredAnnotation
    }

    /**
     * Alias for previousRequiredAnnotation; getNextRequiredAnnotation(true),
     * computeNextRequiredAnnotationList and setAnnotationText all read it, so it should be set
     * before they are called.
     */
    var prevRequiredAnnotation: Annotation?
        get() = previousRequiredAnnotation
        set(value) {
            previousRequiredAnnotation = value
        }

    /**
     * Swaps the annotation in both navigation lists while keeping its position; annotationMap and
     * the per-type lists are not changed.
     */
    fun replaceAnnotation(oldAnnotation: Annotation, newAnnotation: Annotation) {
        replaceAnnotation(
            arrayList = nextRequiredAnnotationList,
            oldAnnotation = oldAnnotation,
            newAnnotation = newAnnotation
        )

        val notFilledRequiredAnnotationsList = this.notFilledRequiredAnnotationsList
        if (notFilledRequiredAnnotationsList != null) {
            replaceAnnotation(
                arrayList = notFilledRequiredAnnotationsList,
                oldAnnotation = oldAnnotation,
                newAnnotation = newAnnotation
            )
        }
    }

    private fun replaceAnnotation(
        arrayList: ArrayList<Annotation>,
        oldAnnotation: Annotation,
        newAnnotation: Annotation
    ) {
        // An empty list is left untouched. For example, replacing b with d in [a, b, c] removes b
        // at index 1 and inserts d there, giving [a, d, c]; an old annotation that is absent makes
        // the new one go to the end.
        if (arrayList.isNotEmpty()) {
            val index = arrayList.indexOf(oldAnnotation)

            arrayList.remove(oldAnnotation)
            if (index != -1) {
                arrayList.add(index, newAnnotation)
            } else {
                arrayList.add(newAnnotation)
            }
        }
    }

    /**
     * The cursor is not adjusted, so removing an entry before it shifts the later entries down by
     * one under the same index.
     */
    internal fun removeRequiredAnnotation(annotation: Annotation) {
        val nextRequiredAnnotationList = this.nextRequiredAnnotationList
        if (nextRequiredAnnotationList.contains(annotation)) {
            nextRequiredAnnotationList.remove(annotation)
        }
    }

    /**
     * Appended at the end, outside the sorted order, until the next rebuild; an entry already
     * present is not added twice.
     */
    internal fun addRequiredAnnotation(annotation: Annotation) {
        val nextRequiredAnnotationList = this.nextRequiredAnnotationList
        if (!nextRequiredAnnotationList.contains(annotation))
            nextRequiredAnnotationList.add(annotation)
    }

    /**
     * Puts the cursor just past the clicked annotation so the next call returns the one after it.
     * An unknown annotation gives -1 and then 0, which restarts from the top. An empty list leaves
     * the cursor unchanged.
     */
    fun setRequiredAnnotationIndex(clickedAnnotation: Annotation) {
        if (nextRequiredAnnotationList.isNotEmpty()) {
            nextRequiredAnnotationIndex = nextRequiredAnnotationList.indexOf(clickedAnnotation)
            if (nextRequiredAnnotationIndex < nextRequiredAnnotationList.size) ++nextRequiredAnnotationIndex
        }
    }

    /**
     * Cursors, previousRequiredAnnotation and the four remembered values survive. The next
     * getNextRequiredAnnotation call rebuilds the lists because nextRequiredAnnotationList is
     * empty.
     */
    fun clearCache() {
        annotationMap.clear()
        radioGroupMap.clear()
        nextRequiredAnnotationList.clear()
        notFilledRequiredAnnotationsList?.clear()
        companyAnnotationsList.clear()
        titleAnnotationsList.clear()
        firstNameAnnotationsList.clear()
        lastNameAnnotationsList.clear()
    }

    /**
     * Returns true only when the previous annotation's value is non-null and differs from the
     * remembered value for its type; that value is then remembered and propagated. For example, a
     * FirstNameAnnotation holding "A" against a stored "" sets every listed first-name annotation
     * to "A" and returns true, and a repeat call returns false. A null value or any other type
     * returns false and leaves the stored value unchanged.
     */
    fun setAnnotationText(pdfFragment: DSMPdfViewerFragment): Boolean {
        val previousRequiredAnnotation = this.previousRequiredAnnotation
        if (previousRequiredAnnotation != null) {
            when (previousRequiredAnnotation) {
                is CompanyAnnotation -> {
                    if ((previousRequiredAnnotation as TextAnnotation).getValue() != companyAnnotationValue) {
                        (previousRequiredAnnotation as TextAnnotation).getValue()?.let { value ->
                            companyAnnotationValue = value
                            setAnnotationValue(
                                previousRequiredAnnotation,
                                value,
                                pdfFragment
                            )
                        } ?: return false
                        return true
                    }
                }
                is TitleAnnotation -> {
                    if ((previousRequiredAnnotation as TextAnnotation).getValue() != titleAnnotationValue) {
                        (previousRequiredAnnotation as TextAnnotation).getValue()?.let { value ->
                            titleAnnotationValue = value
                            setAnnotationValue(
                                previousRequiredAnnotation,
                                value,
                                pdfFragment
                            )
                        } ?: return false
                        return true
                    }
                }
                is FirstNameAnnotation -> {
                    if ((previousRequiredAnnotation as TextAnnotation).getValue() != firstNameAnnotationValue) {
                        (previousRequiredAnnotation as TextAnnotation).getValue()?.let { value ->
                            firstNameAnnotationValue = value
                            setAnnotationValue(
                                previousRequiredAnnotation,
                                value,
                                pdfFragment
                            )
                        } ?: return false
                        return true
                    }
                }
                is LastNameAnnotation -> {
                    if ((previousRequiredAnnotation as TextAnnotation).getValue() != lastNameAnnotationValue) {
                        (previousRequiredAnnotation as TextAnnotation).getValue()?.let { value ->
                            lastNameAnnotationValue = value
                            setAnnotationValue(
                                previousRequiredAnnotation,
                                value,
                                pdfFragment
                            )
                        } ?: return false
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Rewrites the text of every entry in the matching type list, including the source annotation
     * if it is listed, keeps each entry's own editable, focused and error flags, and re-renders
     * it.
     */
    private fun setAnnotationValue(annotation: Annotation, value: String, pdfFragment: DSMPdfViewerFragment) {
        when (annotation) {
            is CompanyAnnotation -> {
                for (companyAnn in companyAnnotationsList) {
                    companyAnn.setText(
                        value,
                        companyAnn.editable,
                        companyAnn.focused,
                        companyAnn.error
                    )
                    companyAnn.render(pdfFragment)
                }
            }

            is TitleAnnotation -> {
                for (titleAnn in titleAnnotationsList) {
                    titleAnn.setText(
                        value,
                        titleAnn.editable,
                        titleAnn.focused,
                        titleAnn.error
                    )
                    titleAnn.render(pdfFragment)
                }
            }

            is FirstNameAnnotation -> {
                for (firstNameAnn in firstNameAnnotationsList) {
                    firstNameAnn.setText(
                        value,
                        firstNameAnn.editable,
                        firstNameAnn.focused,
                        firstNameAnn.error
                    )
                    firstNameAnn.render(pdfFragment)
                }
            }

            is LastNameAnnotation -> {
                for (lastNameAnn in lastNameAnnotationsList) {
                    lastNameAnn.setText(
                        value,
                        lastNameAnn.editable,
                        lastNameAnn.focused,
                        lastNameAnn.error
                    )
                    lastNameAnn.render(pdfFragment)
                }
            }
        }
    }

    companion object {
        /**
         * Message for the exception create throws when a radio button holder carries no group.
         */
        const val ERROR_OFFLINE_SIGNING_RADIO_BUTTON_GROUP_NULL =
            "RadioButtonGroup should not be null"
        /**
         * Log tag taken from the class's simple name.
         */
        private val TAG = AnnotationFactory::class.java.simpleName
    }
}
