/*
 * Holds the offline-signing state for one envelope and turns it into Rx Singles and Completables
 * for PDF documents, anchor-tab positions and a completed recipient. createCombinedDocumentSingle
 * merges the envelope's document files into one PDF, or uses the only file, while
 * createPdfDocSingle builds a paged document from the envelope's combinedDocumentPages.
 * getAnchorTabsRectsSingle needs pdfDoc set first: it searches the PDF for each tab's anchor
 * string, places cloned tabs at the matches and caches the signer's enlarged tab list.
 * updateRecipient then copies the values in annotationFactory's annotations into the matching
 * recipient's tabs and marks that recipient completed.
 */
package com.dalvoza.androidsdk.offline.viewmodels

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.location.Location
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.util.BitmapUtils
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.offline.listeners.AnchorTabsListener
import com.dalvoza.androidsdk.offline.ui.annotations.AnnotationFactory
import com.dalvoza.androidsdk.offline.ui.annotations.AnnotationRenderer
import com.dalvoza.androidsdk.offline.ui.annotations.CompanyAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.DropDownAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.FirstNameAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.ImageAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.InitialsAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.LastNameAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.SignatureAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.TitleAnnotation
import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.dalvoza.androidsdk.offline.util.PdfUtils.AnchorTabRect
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.util.RecipientStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

internal class OfflineSigningFragmentViewModel : ViewModel() {

  /**
   * Source of the on-screen annotations; updateRecipient reads their values and setAnnotationText
   * delegates to it.
   */
  var annotationFactory: AnnotationFactory? = null
  /**
   * Passed with signWithPhotoImage to RecipientUtils.updateSignerForOfflineSigning when the
   * recipient is completed.
   */
  var location: Location? = null
  var envelope: DSEnvelope? = null
  var signWithPhotoImage: Bitmap? = null
  var tabMap: HashMap<String, DSTab> = HashMap()
  /**
   * Must be set before getAnchorTabsRectsSingle, otherwise any tab with an anchor string fails
   * with "Pdf document is null".
   */
  var pdfDoc: DSMPDFDoc? = null
  var annotationRenderer: AnnotationRenderer? = null
  /**
   * Filled by setDocumentIdAndPageNumberIndexMap: documentId to the zero-based index of that
   * document's first page in the combined page sequence.
   */
  var documentIdPageNumIndexMap: HashMap<String, Int> = HashMap()

  @Suppress("Exception")
  fun createPdfDocSingle(): Single<DSMPDFDoc> = Single.create {
    try {
      val dsMPages: ArrayList<DSMPDFPage> = ArrayList<DSMPDFPage>()

      val dsEnvelope = envelope
      if (dsEnvelope != null) {
        val combinedDocumentPages = dsEnvelope.combinedDocumentPages
        if (combinedDocumentPages != null) {
          for (dsPage in combinedDocumentPages) {
            val bitmapWidth = dsPage.bitmapWidth
            val bitmapHeight = dsPage.bitmapHeight
            // The nested lets give null when pageWidth, pageHeight or uri is null, so that page is
            // dropped rather than failing the document; the Rect spans the bitmap size, e.g. a
            // 1240x1754 bitmap gives Rect(0, 0, 1240, 1754), with the page size passed separately.
            dsPage.pageWidth?.let { dsPage.pageHeight?.let { pageHeight -> dsPage.uri?.let { uri
              -> DSMPDFPage(dsPage.pageId, Rect(0,0, bitmapWidth, bitmapHeight), it, pageHeight, Uri.fromFile(
                File(uri))) } } }?.let { page -> dsMPages.add(page) }
          }
        } else {
          it.onError(Exception("Envelope combinedDocument Pages is null"))
          return@create
        }
        // The id is checked only after all pages are gathered, so an envelope with pages but no
        // combinedDocumentId still ends in an error.
        if(dsEnvelope.combinedDocumentId != null){
          val combinedDocumentUri = dsEnvelope.combinedDocumentUri
          if(combinedDocumentUri != null){
            it.onSuccess(
              DSMPDFDoc.Builder(File(combinedDocumentUri)).setDocumentId(
                  dsEnvelope.combinedDocumentId!!
              ).setPages(dsMPages)
                  .build()
            )
          }else{
              it.onError(Exception("Envelope combinedDocument Uri is null"))
            }
        }else{
         it.onError(Exception("Envelope combinedDocument Id is null"))
        }
      } else {
        it.onError(Exception("Envelope is null"))
      }
    } catch (e: Exception) {
      DSMLog.e(TAG, e)
      it.onError(e)
    }
  }

  @Suppress("Exception")
  fun createCombinedDocumentSingle(context: Context): Single<DSMPDFDoc> =
      Single.create {
        try {
          // createCombinedDocument reports through the emitter itself; its return value is ignored
          // here.
          createCombinedDocument(context, it)
        } catch (e: Exception) {
          DSMLog.e(TAG, e)
          it.onError(e)
        }
      }

  /**
   * Builds one PDF file from all envelope documents, then loads it with DSMPDFDoc.Builder; every
   * failure is logged and sent to the emitter.
   */
  @Suppress("Exception")
  private fun createCombinedDocument(
    context: Context,
    emitter: SingleEmitter<DSMPDFDoc>
  ): DSMPDFDoc? {
    try {
      val documents = envelope?.documents
      if (documents == null || documents.isEmpty()) {
        emitter.onError(Exception("Envelope documents are null or empty"))
        return null
      }
      // The combined file's name is taken from the first document's uri, e.g. "a/b/doc.pdf" splits
      // to ["a/b/doc", ""] and gives "a/b/doc_combined.pdf"; a uri without ".pdf" keeps its whole
      // text as the prefix.
      val fileName = documents[0].uri.split(".pdf")
      if (fileName.isEmpty()) {
        DSMLog.e(TAG, "Document file with documentId: ${documents[0].documentId} is not a PDF file")
        emitter.onError(Exception("Document file does not exists"))
        return null
      }
      val combinedFile = java.io.File(fileName[0] + "_combined" + ".pdf")
      // A combined file left from an earlier run is deleted and recreated empty so combinePDFs
      // writes to a fresh file; this happens even when only one document exists and the file is
      // then not used.
      if (combinedFile.exists()) {
        combinedFile.delete()
      }
      combinedFile.createNewFile()
      if (!combinedFile.exists()) {
        DSMLog.e(TAG, "Document file does not exists")
        emitter.onError(Exception("Document file does not exists"))
        return null
      }
      val docFiles = documents.map { document ->
        File(document.uri)
      }
      // With several documents the merged combinedFile is loaded; with exactly one, that
      // document's own file is loaded unchanged.
      val resultFile = if (docFiles.size > 1) {
        if (!PdfUtils.combinePDFs(context, combinedFile, docFiles)) {
          DSMLog.e(TAG, "Error in combining documents")
          emitter.onError(Exception("Document file does not exists"))
          return null
        }
        combinedFile
      } else if (docFiles.isNotEmpty()) {
        docFiles[0]
      } else {
        combinedFile
      }

      var pdfDoc: DSMPDFDoc? = null

      // The loaded document is delivered through the emitter, not the return value.
      DSMPDFDoc.Builder(resultFile).build(object : DSMPDFDocBuilderListener {
        override fun onComplete(doc: DSMPDFDoc) {
          pdfDoc = doc
          emitter.onSuccess(doc)
        }

        override fun onError(exception: DSMPDFException) {
          DSMLog.e(TAG, "Error in loading combined document")
          emitter.onError(Exception("Document file does not exists"))
        }
      }, Dispatchers.IO)
      return null
    } catch (e: Exception) {
      DSMLog.e(TAG, e)
      emitter.onError(e)
      return null
    }
  }

  /**
   * Page offsets are a running sum: documents with 3, 5 and 2 pages map to 0, 3 and 8. A document
   * with null pages counts as 0, so the next document gets the same start; earlier entries are not
   * cleared, only overwritten by the same id.
   */
  fun setDocumentIdAndPageNumberIndexMap() {
    val dsDocuments = envelope?.documents
    if (dsDocuments != null) {
      var startIndex = 0
      for (dsDocument in dsDocuments) {
        documentIdPageNumIndexMap[dsDocument.documentId] = startIndex
        startIndex += dsDocument.pages ?: 0
      }
    }
  }

  /**
   * Delegates to a new EnvelopeRepository on each call; the Single's result comes from that
   * repository.
   */
  fun updateEnvelopeTab(
    tab: DSTab,
    tabId: String,
    envelopeId: String,
    recipientId: String
  ): Single<String> =
      EnvelopeRepository().updateEnvelopeRecipientTabsSingle(
          tab, tabId, envelopeId, recipientId
      )

  /**
   * A null result from updateRecipient, meaning no recipient matched, becomes the "Signer is null"
   * error; thrown exceptions also become onError.
   */
  fun updateRecipientSingle(recipientId: String?): Single<DSEnvelopeRecipient> =
      Single.create {
        try {
          val signer = updateRecipient(recipientId)
          if (signer != null) {
            it.onSuccess(signer)
          } else {
            it.onError(Exception("Signer is null"))
          }
        } catch (e: Exception) {
          it.onError(e)
        }
      }

  @Throws(DSOfflineSigningException::class)
  internal fun updateRecipient(recipientId: String?): DSEnvelopeRecipient? {
    // tabId to value, gathered from every annotation before the recipient is looked up.
    val map = HashMap<String, String?>()
    val dsAnnotations = annotationFactory?.getDSAnnotations()
    dsAnnotations?.let {
      for (annotation in it) {
        val text = annotation.getValue()
        // Signature and initials values are recorded only if the tab is required or the image is
        // filled, so an empty optional image leaves the tab's stored value as it was.
        if (annotation is SignatureAnnotation || annotation is InitialsAnnotation) {
          if (annotation.annotationHolder.required ||
              (annotation as ImageAnnotation).isFilled
          ) {
            text?.let { tx -> map[annotation.annotationHolder.tabId] = tx }
          }
        } else if (annotation is DropDownAnnotation && annotation.isFilled) {
          map[annotation.annotationHolder.tabId] =
              annotation.getSelectedOption()?.text.toString()
        } else {
          text?.let { tx -> map[annotation.annotationHolder.tabId] = tx }
        }
      }
    }

    var signers: ArrayList<DSEnvelopeRecipient>? = null

    val dsEnvelope = envelope
    val recipients = dsEnvelope?.recipients
    // Every recipient with the requested id is collected, but only the first one is completed; a
    // null recipientId matches recipients whose id is null.
    if (dsEnvelope != null && recipients != null) {
      signers = ArrayList()
      for (signer in recipients) {
        if (signer.recipientId == recipientId) {
          signers.add(signer)
        }
      }
    }
    if (signers != null && signers.isNotEmpty()) {
      val recipient: DSEnvelopeRecipient = RecipientUtils.updateSignerForOfflineSigning(
          signers[0], RecipientStatus.COMPLETED, location, signWithPhotoImage
      )
      val tabList = recipient.tabs
      if (tabList != null) {
        for (tab in tabList) {
          // Tabs with no recorded annotation value keep their existing value.
          if (map.containsKey(tab.tabId)) {
            tab.value = map[tab.tabId]
          }
        }
      }
      return recipient
    }
    return null
  }

  @Suppress("Exception")
  fun getAnchorTabsRectsSingle(context: Context, recipientId: String): Single<DSEnvelope> {
    return Single.create {
      try {
        var signer: DSEnvelopeRecipient? = null

        val dsEnvelope = envelope
        val recipients = dsEnvelope?.recipients
        if (dsEnvelope != null && recipients != null) {
          signer = recipients.find { dsEnvelopeRecipient -> recipientId == dsEnvelopeRecipient.recipientId }
        }
        if (signer != null) {
          val anchorTabsList = ArrayList<DSTab>()
          // The iterator runs over signer.tabs itself, so iterator.remove calls in getAnchorTabs
          // remove templates from the signer's list.
          val tabs: ArrayList<DSTab>? = signer.tabs as? java.util.ArrayList<DSTab>
          val stringIterator = tabs?.iterator()
          if (stringIterator != null) {
            getAnchorTabs(stringIterator, it, context, signer, anchorTabsList)
          }
        } else {
          it.onError(Exception("Signer is null"))
        }
      } catch (e: Exception) {
        DSMLog.e(TAG, e)
        it.onError(e)
      }
    }
  }

  // Walks the signer's tabs one at a time; each finished anchor search re-enters this method
  // for the next tab, and once all tabs are handled the found anchor tabs are cached.
  private fun getAnchorTabs(
    stringStringIterator: MutableIterator<DSTab>,
    it: SingleEmitter<DSEnvelope>,
    context: Context,
    signer: DSEnvelopeRecipient,
    anchorTabsList: ArrayList<DSTab>?
  ) {
    // At the end of the walk, found anchor tabs are appended to the signer's tabs and the whole
    // list is cached on the io scheduler before the envelope is emitted on the main thread.
    if (!stringStringIterator.hasNext()) {
      val tabs: ArrayList<DSTab> = signer.tabs as ArrayList<DSTab>
      if (anchorTabsList != null && anchorTabsList.isNotEmpty()) {
        tabs.addAll(anchorTabsList)
        envelope?.let { envelope ->
          cacheEnvelopeTabsCompletable(tabs, envelope.envelopeId)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {
                  it.onSuccess(envelope)
                }

                override fun onError(e: Throwable) {
                  val message = e.message
                  DSMLog.e(TAG, message ?: e.toString())
                  it.onError(e)
                }
              })
        }
      } else if (tabs.isEmpty()) {
        DSMLog.e(TAG, "Anchor tabs not found")
        it.onError(Exception("Anchor tabs not found"))
      } else {
        envelope?.let { env -> it.onSuccess(env) }
      }
    } else {
      val anchorTab = stringStringIterator.next()
      // A tab without an anchor string is kept as it is and the walk moves on synchronously.
      if (!TextUtils.isEmpty(anchorTab.anchorString)) {
        pdfDoc?.let { pdf ->
          anchorTab.anchorString?.let { anchorString ->
            getAnchorTabsSingle(pdf, anchorString, anchorTab.anchorCaseSensitive)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : SingleObserver<List<AnchorTabRect>> {
                  override fun onSubscribe(d: Disposable) {
                  }

                  @Suppress("InnerEmptyBlock")
                  override fun onSuccess(t: List<AnchorTabRect>) {
                    if (t.isEmpty()) {
                      @Suppress("UnnecessaryParentheses")
                      if (anchorTab.anchorIgnoreIfNotPresent == false) {
                        DSMLog.e(TAG, "Anchor tabs not found")
                        it.onError(Exception("Anchor tabs not found"))
                      } else {
                        stringStringIterator.remove()
                      }
                    } else {
                      for (anchorTabRect in t) {
                        val tab = anchorTab.clone() as? DSTab ?: continue
                        val rect = anchorTabRect.rect
                        var xOffset = anchorTab.anchorXOffset ?: 0
                        var yOffset = anchorTab.anchorYOffset ?: 0

                        // Offsets in inches, cms or mms are converted to pixels and truncated to
                        // Int; any other unit, or none, uses the offset as given.
                        when (anchorTab.anchorUnits) {
                          "inches" -> {
                            xOffset = OfflineUtils.convertInchesToPixels(
                                context, xOffset.toFloat()
                            ).toInt()
                            yOffset = OfflineUtils.convertInchesToPixels(
                                context, yOffset.toFloat()
                            ).toInt()
                          }
                          "cms" -> {
                            xOffset = OfflineUtils.convertCMStoPixels(
                                context, xOffset.toFloat()
                            ).toInt()
                            yOffset = OfflineUtils.convertCMStoPixels(
                                context, yOffset.toFloat()
                            ).toInt()
                          }
                          "mms" -> {
                            xOffset = OfflineUtils.convertMMStoPixels(
                                context, xOffset.toFloat()
                            ).toInt()
                            yOffset = OfflineUtils.convertMMStoPixels(
                                context, yOffset.toFloat()
                            ).toInt()
                          }
                        }
                        // Each copy is placed at the match's top-left plus the offset and raised
                        // by its height, e.g. rect left 100, top 500, xOffset 20, yOffset 0,
                        // height 30 gives x 120, y 470.
                        tab.xPosition = rect.left + xOffset
                        tab.yPosition = rect.top + yOffset - (anchorTab.height?.toInt() ?: 0)
                        tab.width = anchorTab.width
                        tab.height = anchorTab.height
                        // Fresh random tabId and tabLabel make every placed copy a separate tab.
                        tab.tabId = UUID.randomUUID().toString()
                        tab.pageNumber = anchorTabRect.pageNumber
                        tab.tabLabel = UUID.randomUUID().toString()

                        // A copy with the same position and size as a tab the signer already has
                        // is skipped, so repeating the search does not add duplicates.
                        val existingTabs = signer.tabs
                            ?.filter { tab.xPosition == it.xPosition &&
                              tab.yPosition == it.yPosition &&
                              tab.width == it.width &&
                              tab.height == it.height }

                        if (existingTabs != null && existingTabs.isNotEmpty()) continue

                        anchorTabsList?.add(tab)
                      }
                      // The template is removed when the accumulated list is non-empty, which
                      // counts matches from earlier templates as well as this one.
                      if (anchorTabsList?.isNotEmpty() == true) {
                        stringStringIterator.remove()
                      }
                    }
                    // The walk continues only after this async result arrives, so anchor searches
                    // run one after another.
                    getAnchorTabs(
                        stringStringIterator, it, context, signer, anchorTabsList
                    )
                  }

                  override fun onError(e: Throwable) {
                    val message = e.message
                    DSMLog.e(TAG, message ?: e.toString())
                    it.onError(e)
                  }
                })
          }
        } ?: it.onError(Exception("Pdf document is null"))
      } else {
        getAnchorTabs(stringStringIterator, it, context, signer, anchorTabsList)
      }
    }
  }

  /**
   * Adapts the listener-based anchor search to a Single; each match carries its rect and page
   * number.
   */
  fun getAnchorTabsSingle(
    pdfDoc: DSMPDFDoc,
    anchorString: String,
    anchorCaseSensitive: Boolean?
  ): Single<List<AnchorTabRect>> =
      Single.create {
        try {
          com.dalvoza.androidsdk.offline.util.PdfUtils.getAnchorTabRects(pdfDoc, anchorString,
              object : AnchorTabsListener {
                override fun onComplete(anchorTabRects: List<AnchorTabRect>) {
                  it.onSuccess(anchorTabRects)
                }

                override fun onError(exception: DSMPDFException) {
                  DSMLog.e(TAG, exception)
                  it.onError(exception)
                }
              }, anchorCaseSensitive)
        } catch (e: Exception) {
          DSMLog.e(TAG, e)
          it.onError(e)
        }
      }

  /**
   * The cache write runs synchronously on whichever thread subscribes; getAnchorTabs subscribes it
   * on io.
   */
  fun cacheEnvelopeTabsCompletable(
    recipientTabs: ArrayList<DSTab>,
    envelopeId: String
  ): Completable = Completable.create {
    try {
      EnvelopeRepository().cacheDSEnvelopeTabs(recipientTabs, envelopeId)
      it.onComplete()
    } catch (e: Exception) {
      DSMLog.e(TAG, e)
      it.onError(e)
    }
  }

  /**
   * Acts only when the previous required annotation is a company, title, first-name or last-name
   * field; widgets are deselected first, and the result is false when it does not act or
   * annotationFactory is null.
   */
  internal fun setAnnotationText(pdfViewFragment: DSMPdfViewerFragment): Boolean {
    val previousAnnotation = annotationFactory?.previousRequiredAnnotation
    val isRelatedField = previousAnnotation is CompanyAnnotation ||
        previousAnnotation is TitleAnnotation ||
        previousAnnotation is FirstNameAnnotation ||
        previousAnnotation is LastNameAnnotation
    if (isRelatedField) {
      pdfViewFragment.deselectAllWidgets()
      return annotationFactory?.setAnnotationText(pdfViewFragment) ?: false
    }
    return false
  }

  /**
   * A bitmap is valid when its encoded size is at most MAXIMUM_SWP_IMAGE_BYTES, e.g. 204800 bytes
   * passes and 204801 fails; if no bytes are returned the result is false, not an error.
   */
  fun isValidSwpBitmap(bitmap: Bitmap): Single<Boolean> {
    return Single.create {
      try {
        val bytes = BitmapUtils.bitmapToBytes(bitmap)
        bytes?.size?.let { size ->
          it.onSuccess(size <= MAXIMUM_SWP_IMAGE_BYTES)
        } ?: run {
          it.onSuccess(false)
        }
      } catch (e: Exception) {
        it.onError(e)
      }
    }
  }

  companion object {
    private const val TAG = "OfflineSigningFragmentViewModel"
    /**
     * 200 * 1024 = 204800 bytes.
     */
    const val MAXIMUM_SWP_IMAGE_BYTES = 200L * 1024
  }
}
